/*
 * Carries one bank account record: the user, unit and subject codes it belongs to, the bank
 * account number and two rates. It is a serializable bean with no logic. Each getter returns the
 * field as set, and every field starts null.
 */
package com.platform.entity;

import java.io.Serializable;

/**
 * @银行开户信息实体类
 * @有序空间(TBALACNT)
 */
public class InternalAccount implements Serializable {
	
	private static final long serialVersionUID = 1463185956149153841L;

	/**
	 * @用户代码
	 */
	private String corpCode;
	
	/**
	 * @单位代码
	 */
	private String unitCode;
	
	/**
	 * @科目代码
	 */
	private String accountCode;
	
	/**
	 * @银行账号
	 */
	private String bankAccount;
	
	/**
	 * @计息利率
	 */
	private Double interestRate;
	
	/**
	 * @透支利率
	 */
	private Double overdrawRate;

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

	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	/**
	 * The rates are Double wrappers, so an unset rate reads as null, and unboxing it to double
	 * throws NullPointerException.
	 */
	public Double getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(Double interestRate) {
		this.interestRate = interestRate;
	}

	public Double getOverdrawRate() {
		return overdrawRate;
	}

	public void setOverdrawRate(Double overdrawRate) {
		this.overdrawRate = overdrawRate;
	}
}
