/*
 * Carries one allocation order as a serializable bean. Its fields cover the order header codes and
 * time, the payee and payer bank details, currency, amount, routing flags, free-text notes, and
 * status and linking codes. Every field is private and reached only through a getter and setter
 * that pass the value through untouched, so no field is derived from another and nothing is
 * checked on set. Flags and type codes are boxed Integer and stay null until a caller sets them.
 */
package com.platform.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 拨备信息
 *
 */
public class AllocateOrder implements Serializable {
	
	/**
	 * Explicit so serialized orders stay readable after recompiling; changing it breaks
	 * deserialization of instances written earlier.
	 */
	private static final long serialVersionUID = 1681972139992415253L;

	//电子凭证序列号
	private String orderUUID;
	//企业代码
	private String corpCode;
	//业务代码
	private String busiCode;
	//拨备单位
	private String allocateUnit;
	//拨备时间
	private Date allocateTime;
	//拨备类型
	private Integer allocateType;
	//账单类型
	private Integer billType;
	//账单编号
	private String billCode;
	//渠道信息
	private String canalCode;
	//收款人账户姓名
	private String collectName;
	//收款人账户
	private String collectAccount;
	//收款人开户行
	private String collectBank;
	//收款人开户行-省份
	private String collectProvince;
	//收款人开户行-省份名字
	private String collectProvinceName;
	//收款人开户行-地市
	private String collectCity;
	//收款人开户行-地市名字
	private String collectCityName;
	//付款人账户姓名
	private String relationName;
	//付款人账户
	private String relationAccount;
	//付款人开户行
	private String relationBank;
	//付款人开户行-省份
	private String relationProvince;
	//付款人开户行-省份名字
	private String relationProvinceName;
	//付款人开户行-地市
	private String relationCity;
	//付款人开户行-地市名字
	private String relationCityName;
	//存入代码
	private String depositCode;
	//币种代码
	private String currencyCode;
	//币种名称
	private String currencyName;
	//钞汇标志
	private String currencyFlag;
	//期望日期
	private Date wishTime;
	//交易金额
	private Double tradeMoney;
	//显示金额
	private String showMoney;
	//同行标识
	private Integer bankFlag;
	//同城标识
	private Integer cityFlag;
	//加急标识
	private Integer urgentFlag;
	//用途
	private String absInfo;
	//用途备注
	private String tradeUsage;
	//附言
	private String postScript;
	//交易备注
	private String tradeMemo;
	//流水号
	private String serialID;
	//账单状态
	private Integer billStatus;
	//明细序列
	private Integer linkUUID;
	//附件名称
	private String attachName;
	//险种代码
	private String policyCode;
	//保单代码
	private String allocateCode;
	//结算标识
	private Integer balanceFlag;
	
	/**
	 * AllocateDetail has its own orderUUID field, and nothing in either bean keeps the two values
	 * equal, so whatever code links a detail to its order must copy the value across.
	 */
	public String getOrderUUID() {
		return orderUUID;
	}
	public void setOrderUUID(String orderUUID) {
		this.orderUUID = orderUUID;
	}
	public String getCorpCode() {
		return corpCode;
	}
	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}
	public String getBusiCode() {
		return busiCode;
	}
	public void setBusiCode(String busiCode) {
		this.busiCode = busiCode;
	}
	public String getAllocateUnit() {
		return allocateUnit;
	}
	public void setAllocateUnit(String allocateUnit) {
		this.allocateUnit = allocateUnit;
	}
	public Date getAllocateTime() {
		return allocateTime;
	}
	/**
	 * Stores the given Date object itself rather than a copy, so mutating it afterwards also
	 * changes this order's allocateTime.
	 */
	public void setAllocateTime(Date allocateTime) {
		this.allocateTime = allocateTime;
	}
	/**
	 * allocateType and billType take any Integer or null; no range of codes is enforced here.
	 */
	public Integer getAllocateType() {
		return allocateType;
	}
	public void setAllocateType(Integer allocateType) {
		this.allocateType = allocateType;
	}
	public Integer getBillType() {
		return billType;
	}
	public void setBillType(Integer billType) {
		this.billType = billType;
	}
	public String getBillCode() {
		return billCode;
	}
	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}
	public String getCanalCode() {
		return canalCode;
	}
	public void setCanalCode(String canalCode) {
		this.canalCode = canalCode;
	}
	public String getCollectName() {
		return collectName;
	}
	public void setCollectName(String collectName) {
		this.collectName = collectName;
	}
	public String getCollectAccount() {
		return collectAccount;
	}
	public void setCollectAccount(String collectAccount) {
		this.collectAccount = collectAccount;
	}
	public String getCollectBank() {
		return collectBank;
	}
	public void setCollectBank(String collectBank) {
		this.collectBank = collectBank;
	}
	/**
	 * Province and city are each held twice, as a code and a separate name; setting one leaves the
	 * other untouched, so callers set both if they are to agree.
	 */
	public String getCollectProvince() {
		return collectProvince;
	}
	public void setCollectProvince(String collectProvince) {
		this.collectProvince = collectProvince;
	}
	public String getCollectProvinceName() {
		return collectProvinceName;
	}
	public void setCollectProvinceName(String collectProvinceName) {
		this.collectProvinceName = collectProvinceName;
	}
	public String getCollectCity() {
		return collectCity;
	}
	public void setCollectCity(String collectCity) {
		this.collectCity = collectCity;
	}
	public String getCollectCityName() {
		return collectCityName;
	}
	public void setCollectCityName(String collectCityName) {
		this.collectCityName = collectCityName;
	}
	/**
	 * The relation fields mirror the collect fields for the paying side, with the same split
	 * between code and name for province and city.
	 */
	public String getRelationName() {
		return relationName;
	}
	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}
	public String getRelationAccount() {
		return relationAccount;
	}
	public void setRelationAccount(String relationAccount) {
		this.relationAccount = relationAccount;
	}
	public String getRelationBank() {
		return relationBank;
	}
	public void setRelationBank(String relationBank) {
		this.relationBank = relationBank;
	}
	public String getRelationProvince() {
		return relationProvince;
	}
	public void setRelationProvince(String relationProvince) {
		this.relationProvince = relationProvince;
	}
	public String getRelationProvinceName() {
		return relationProvinceName;
	}
	public void setRelationProvinceName(String relationProvinceName) {
		this.relationProvinceName = relationProvinceName;
	}
	public String getRelationCity() {
		return relationCity;
	}
	public void setRelationCity(String relationCity) {
		this.relationCity = relationCity;
	}
	public String getRelationCityName() {
		return relationCityName;
	}
	public void setRelationCityName(String relationCityName) {
		this.relationCityName = relationCityName;
	}
	public String getDepositCode() {
		return depositCode;
	}
	public void setDepositCode(String depositCode) {
		this.depositCode = depositCode;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	public String getCurrencyName() {
		return currencyName;
	}
	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}
	/**
	 * Unlike the other flags on this bean, currencyFlag is a String, so it is compared as text,
	 * not as a number.
	 */
	public String getCurrencyFlag() {
		return currencyFlag;
	}
	public void setCurrencyFlag(String currencyFlag) {
		this.currencyFlag = currencyFlag;
	}
	public Date getWishTime() {
		return wishTime;
	}
	/**
	 * wishTime is stored by reference like allocateTime, and nothing checks it against
	 * allocateTime.
	 */
	public void setWishTime(Date wishTime) {
		this.wishTime = wishTime;
	}
	/**
	 * tradeMoney and showMoney are independent: setting tradeMoney to 1234.5 does not refresh
	 * showMoney, which keeps whatever text was last set.
	 */
	public Double getTradeMoney() {
		return tradeMoney;
	}
	public void setTradeMoney(Double tradeMoney) {
		this.tradeMoney = tradeMoney;
	}
	public String getShowMoney() {
		return showMoney;
	}
	public void setShowMoney(String showMoney) {
		this.showMoney = showMoney;
	}
	/**
	 * bankFlag, cityFlag and urgentFlag are boxed, so null is distinct from 0 and unboxing an
	 * unset flag throws NullPointerException.
	 */
	public Integer getBankFlag() {
		return bankFlag;
	}
	public void setBankFlag(Integer bankFlag) {
		this.bankFlag = bankFlag;
	}
	public Integer getCityFlag() {
		return cityFlag;
	}
	public void setCityFlag(Integer cityFlag) {
		this.cityFlag = cityFlag;
	}
	public Integer getUrgentFlag() {
		return urgentFlag;
	}
	public void setUrgentFlag(Integer urgentFlag) {
		this.urgentFlag = urgentFlag;
	}
	/**
	 * absInfo, tradeUsage, postScript and tradeMemo are plain text with no length or content check
	 * here.
	 */
	public String getAbsInfo() {
		return absInfo;
	}
	public void setAbsInfo(String absInfo) {
		this.absInfo = absInfo;
	}
	public String getTradeUsage() {
		return tradeUsage;
	}
	public void setTradeUsage(String tradeUsage) {
		this.tradeUsage = tradeUsage;
	}
	public String getPostScript() {
		return postScript;
	}
	public void setPostScript(String postScript) {
		this.postScript = postScript;
	}
	public String getTradeMemo() {
		return tradeMemo;
	}
	public void setTradeMemo(String tradeMemo) {
		this.tradeMemo = tradeMemo;
	}
	public String getSerialID() {
		return serialID;
	}
	public void setSerialID(String serialID) {
		this.serialID = serialID;
	}
	/**
	 * billStatus accepts any Integer or null; no transition order between statuses is enforced by
	 * this bean.
	 */
	public Integer getBillStatus() {
		return billStatus;
	}
	public void setBillStatus(Integer billStatus) {
		this.billStatus = billStatus;
	}
	/**
	 * linkUUID is an Integer here but a String in AllocateDetail, so moving it between them needs
	 * a conversion, and String.valueOf on a null Integer yields the text null rather than a null
	 * String.
	 */
	public Integer getLinkUUID() {
		return linkUUID;
	}
	public void setLinkUUID(Integer linkUUID) {
		this.linkUUID = linkUUID;
	}
	public String getAttachName() {
		return attachName;
	}
	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}
	/**
	 * policyCode and allocateCode also appear on AllocateDetail; as with orderUUID, nothing here
	 * keeps the copies equal.
	 */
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
	/**
	 * balanceFlag is boxed like the other flags and stays null until set.
	 */
	public Integer getBalanceFlag() {
		return balanceFlag;
	}
	public void setBalanceFlag(Integer balanceFlag) {
		this.balanceFlag = balanceFlag;
	}
	
}
