package com.platform.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * @银行账户信息
 */
public class BankAccount implements Serializable {

	private static final long serialVersionUID = -3148563924716028461L;

	private String corpCode; // 用户代码

	private String unitCode; // 单位代码

	private String bankType; // 银行类别

	private String accountCode; // 账号

	private String accountName; // 账户名称

	private String bankCode; // 开户行号

	private String bankName; // 开户行名称

	private String canalCode; // 渠道代码

	private String provCode; // 省份代码

	private String provName; // 省份名称

	private String cityCode; // 城市代码

	private String cityName; // 城市名称

	private String currencyCode; // 币种代码

	private String currencyName; // 币种名称

	private String currencyFlag; // 币种标识

	private Integer directBank; // 是否直联：1-直联

	private Integer statusCode; // 状态

	private Double availBal; // 可用余额

	private Date queryTime; // 余额查询时间

	public String getCorpCode() {
		return corpCode;
	}

	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getBankType() {
		return bankType;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCanalCode() {
		return canalCode;
	}

	public void setCanalCode(String canalCode) {
		this.canalCode = canalCode;
	}

	public String getProvCode() {
		return provCode;
	}

	public void setProvCode(String provCode) {
		this.provCode = provCode;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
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

	public String getCurrencyFlag() {
		return currencyFlag;
	}

	public void setCurrencyFlag(String currencyFlag) {
		this.currencyFlag = currencyFlag;
	}

	public Integer getDirectBank() {
		return directBank;
	}

	public void setDirectBank(Integer directBank) {
		this.directBank = directBank;
	}

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	public Double getAvailBal() {
		return availBal;
	}

	public void setAvailBal(Double availBal) {
		this.availBal = availBal;
	}

	public Date getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(Date queryTime) {
		this.queryTime = queryTime;
	}

}
