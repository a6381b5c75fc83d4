/*
 * Holds one allocation detail row as a serializable bean with nine instance fields, each reached
 * only through a getter and setter pair that returns or stores the value unchanged, with no
 * checks, defaults or derived state.
 */
package com.platform.entity;

import java.io.Serializable;
import java.util.Date;

public class AllocateDetail implements Serializable {

	/**
	 * Fixed explicitly so the serialized form stays compatible across recompiles; changing it
	 * makes streams written earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2526675357071666211L;
	//  关联序列
	private String linkUUID;
	//  企业代码
	private String corpCode;
	//  险种代码
	private String policyCode;
	//  保单代码
	private String allocateCode;
	//上级账户
	private String parentAcc;
	//银行账户
	private String bankAcc;
	//电子凭证序列号
	private String orderUUID;
	//  金额
	private Double tradeMoney;
	//  时间
	private Date tradeTime;
	
	public String getLinkUUID() {
		return linkUUID;
	}
	public void setLinkUUID(String linkUUID) {
		this.linkUUID = linkUUID;
	}
	public String getCorpCode() {
		return corpCode;
	}
	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}
	public String getPolicyCode() {
		return policyCode;
	}
	public void setPolicyCode(String policyCode) {
		this.policyCode = policyCode;
	}
	public String getAllocateCode() {
		return allocateCode;
	}
	public void setAllocateCode(String allocateCode) {
		this.allocateCode = allocateCode;
	}
	public String getParentAcc() {
		return parentAcc;
	}
	public void setParentAcc(String parentAcc) {
		this.parentAcc = parentAcc;
	}
	public String getBankAcc() {
		return bankAcc;
	}
	public void setBankAcc(String bankAcc) {
		this.bankAcc = bankAcc;
	}
	public String getOrderUUID() {
		return orderUUID;
	}
	public void setOrderUUID(String orderUUID) {
		this.orderUUID = orderUUID;
	}
	/**
	 * Boxed Double, so it is null until set and callers that unbox it must check for null first.
	 */
	public Double getTradeMoney() {
		return tradeMoney;
	}
	public void setTradeMoney(Double tradeMoney) {
		this.tradeMoney = tradeMoney;
	}
	public Date getTradeTime() {
		return tradeTime;
	}
	/**
	 * Keeps the caller's Date object itself, so later changes to that Date show through
	 * getTradeTime.
	 */
	public void setTradeTime(Date tradeTime) {
		this.tradeTime = tradeTime;
	}
	
	
}
