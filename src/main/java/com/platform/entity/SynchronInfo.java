/*
 * Holds one synchronization record: a serial ID, the user code, the link key of the synced item
 * and three Integer codes for sync type, sync state and send state. It is a serializable bean with
 * no logic, and the meaning of each code value is not defined here.
 */
package com.platform.entity;

import java.io.Serializable;

/**
 * @用于同步信息，有序空间(TSYRECV)
 */
public class SynchronInfo implements Serializable {

	private static final long serialVersionUID = 8585519229874858265L;

	/**
	 * @序列标识
	 */
	private String serialID;

	/**
	 * @用户代码
	 */
	private String corpCode;

	/**
	 * @关联标识
	 */
	private String linkUUID;

	/**
	 * @同步类型
	 */
	private Integer syncType;

	/**
	 * @同步标志
	 */
	private Integer syncFlag;
	
	/**
	 * @发送标志
	 */
	private Integer sendFlag;

	public String getSerialID() {
		return serialID;
	}

	public void setSerialID(String serialID) {
		this.serialID = serialID;
	}

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public String getLinkUUID() {
		return linkUUID;
	}

	public void setLinkUUID(String linkUUID) {
		this.linkUUID = linkUUID;
	}

	/**
	 * The flags are Integer wrappers, so an unset flag reads as null, and unboxing it to int
	 * throws NullPointerException.
	 */
	public Integer getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(Integer syncFlag) {
		this.syncFlag = syncFlag;
	}

	public Integer getSyncType() {
		return syncType;
	}

	public void setSyncType(Integer syncType) {
		this.syncType = syncType;
	}

	public Integer getSendFlag() {
		return sendFlag;
	}

	public void setSendFlag(Integer sendFlag) {
		this.sendFlag = sendFlag;
	}
}
