/*
 * Describes a fund-gathering policy together with its list of PolicyDetail rules. Beyond plain
 * getters and setters, the only logic is in the rule list. addPolicyDetail keeps at most one rule
 * per linkUUID by replacing a match, and getDetailList creates the list on demand so callers never
 * get null. The schedule fields such as frqMode, serialDay, launchTime and nextTime are stored as
 * given; nothing here parses or checks them.
 */
package com.platform.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @资金归集策略（包含策略规则）
 * @有序空间(TRAMCOD)
 */
public class PolicyInfo implements Serializable {

	private static final long serialVersionUID = -470894574842017758L;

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
	 * @策略名称
	 */
	private String policyName;

	/**
	 * @周期模式
	 */
	private Integer frqMode;

	/**
	 * @期发起日
	 */
	private Integer serialDay;

	/**
	 * @默认发起日
	 */
	private String defDate;

	/**
	 * @发起时间
	 */
	private String launchTime;

	/**
	 * @截止时间
	 */
	private String endTime;

	/**
	 * @最小额度
	 */
	private Double minAmt;

	/**
	 * @归集模式
	 */
	private String gatherMode;

	/**
	 * @归集额度
	 */
	private Double gatherAmt;

	/**
	 * @归集方式 0:账户可用余额，1:账户当前余额
	 */
	private Integer gatherType;

	/**
	 * @紧急标志
	 */
	private Integer urgencyFlag;

	/**
	 * @策略状态
	 */
	private Integer policyStatus;

	/**
	 * @最近执行时间
	 */
	private String execTime;

	/**
	 * @下次起始时间
	 */
	private String nextTime;

	/**
	 * @资金归集策略规则
	 */
	private List<PolicyDetail> detailList;

	/**
	 * Replaces by linkUUID: a stored rule with the same key is removed before the new one is
	 * appended. With rules [A(x), B(y)], adding C with key x yields [B, C], so a replaced rule
	 * moves to the end. A null key on the new rule matches nothing, so that rule is simply
	 * appended.
	 */
	public void addPolicyDetail(PolicyDetail policyDetail) {
		if(detailList == null){
			detailList = new ArrayList<PolicyDetail>();
		}
		// The loop breaks right after remove, because another step of the for-each iterator over
		// the changed list would throw ConcurrentModificationException. Only the first match is
		// removed as a result.
		for(PolicyDetail detail : detailList){
			if(detail.getLinkUUID().equals(policyDetail.getLinkUUID())){
				detailList.remove(detail);
				break;
			}
		}
		detailList.add(policyDetail);
	}
	
	public String getLinkUUID() {
		return linkUUID;
	}

	public void setLinkUUID(String linkUUID) {
		this.linkUUID = linkUUID;
	}

	public String getPolicyCode() {
		return policyCode;
	}

	public void setPolicyCode(String policyCode) {
		this.policyCode = policyCode;
	}

	public Integer getFrqMode() {
		return frqMode;
	}

	public void setFrqMode(Integer frqMode) {
		this.frqMode = frqMode;
	}

	public Integer getSerialDay() {
		return serialDay;
	}

	public void setSerialDay(Integer serialDay) {
		this.serialDay = serialDay;
	}

	public String getLaunchTime() {
		return launchTime;
	}

	public void setLaunchTime(String launchTime) {
		this.launchTime = launchTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Double getMinAmt() {
		return minAmt;
	}

	public void setMinAmt(Double minAmt) {
		this.minAmt = minAmt;
	}

	public String getGatherMode() {
		return gatherMode;
	}

	public void setGatherMode(String gatherMode) {
		this.gatherMode = gatherMode;
	}

	public Double getGatherAmt() {
		return gatherAmt;
	}

	public void setGatherAmt(Double gatherAmt) {
		this.gatherAmt = gatherAmt;
	}

	public Integer getGatherType() {
		return gatherType;
	}

	public void setGatherType(Integer gatherType) {
		this.gatherType = gatherType;
	}

	public Integer getUrgencyFlag() {
		return urgencyFlag;
	}

	public void setUrgencyFlag(Integer urgencyFlag) {
		this.urgencyFlag = urgencyFlag;
	}

	/**
	 * Returns the live list and creates an empty one if none is set, so changes made through the
	 * result change this policy.
	 */
	public List<PolicyDetail> getDetailList() {
		if(detailList == null){
			detailList = new ArrayList<PolicyDetail>();
		}
		return detailList;
	}

	/**
	 * Stores the given list itself, and addPolicyDetail later adds to it and removes from it, so
	 * the list must allow changes. Null is accepted because both addPolicyDetail and getDetailList
	 * create a new list.
	 */
	public void setDetailList(List<PolicyDetail> detailList) {
		this.detailList = detailList;
	}

	public String getDefDate() {
		return defDate;
	}

	public void setDefDate(String defDate) {
		this.defDate = defDate;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getExecTime() {
		return execTime;
	}

	public void setExecTime(String execTime) {
		this.execTime = execTime;
	}

	public String getNextTime() {
		return nextTime;
	}

	public void setNextTime(String nextTime) {
		this.nextTime = nextTime;
	}

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public Integer getPolicyStatus() {
		return policyStatus;
	}

	public void setPolicyStatus(Integer policyStatus) {
		this.policyStatus = policyStatus;
	}
}
