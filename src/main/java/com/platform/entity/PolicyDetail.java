/*
 * Holds one rule of a fund-gathering policy: the link key, the user and policy codes, the parent
 * subject, the bank account and an institution code. It is a serializable bean with no logic.
 * PolicyInfo keeps these rules in a list and tells them apart by linkUUID.
 */
package com.platform.entity;

import java.io.Serializable;

/**
 * @资金归集策略规则
 * @有序空间(TRAMCOL)
 */
public class PolicyDetail implements Serializable {

	private static final long serialVersionUID = 2756348187372639051L;

	/**
	 * @关联标识
	 */
	private String linkUUID;

	/**
	 * @用户代码
	 */
	private String corpCode;

	/**
	 * @策略代码
	 */
	private String policyCode;

	/**
	 * @上级科目
	 */
	private String parentAcc;

	/**
	 * @银行账号
	 */
	private String bankAcc;

	/**
	 * @机构代码
	 */
	private String bifCode;

	/**
	 * PolicyInfo.addPolicyDetail calls equals on each stored rule's value. A rule kept in a policy
	 * therefore needs a non-null linkUUID whenever another rule is added after it.
	 */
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

	public String getBifCode() {
		return bifCode;
	}

	public void setBifCode(String bifCode) {
		this.bifCode = bifCode;
	}
}
