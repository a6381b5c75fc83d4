/*
 * Records one balance movement on an internal account: the transaction-log key it links to, the
 * user and subject codes, the direction, the amount and time of the change, and the rate and
 * interest amount tied to it. It is a serializable bean with no logic, so nothing here checks that
 * the amount, direction and interest agree.
 */
package com.platform.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * @内部账户余额信息实体类
 * @有序空间(TBACBAL)
 */
public class InternalBalance implements Serializable {
	
	private static final long serialVersionUID = 8964078028276608348L;
	
	/**
	 * @交易日志主键
	 */
	private String linkUUID;
	
	/**
	 * @用户代码
	 */
	private String corpCode;

	/**
	 * @科目代码
	 */
	private String accountCode;
	
	/**
	 * @收支方向
	 */
	private Integer balanceCode;

	/**
	 * @变动金额
	 */
	private Double tradeMoney;

	/**
	 * @交易时间
	 */
	private Date tradeTime;

	/**
	 * @计息利率
	 */
	private Double interestRate;

	/**
	 * @计息金额
	 */
	private Double interestMoney;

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

	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	/**
	 * The direction is an Integer code whose values are not interpreted here; an unset code reads
	 * as null.
	 */
	public Integer getBalanceCode() {
		return balanceCode;
	}

	public void setBalanceCode(Integer balanceCode) {
		this.balanceCode = balanceCode;
	}

	public Double getTradeMoney() {
		return tradeMoney;
	}

	public void setTradeMoney(Double tradeMoney) {
		this.tradeMoney = tradeMoney;
	}

	/**
	 * Returns the stored Date itself, so changing the returned object changes this record.
	 */
	public Date getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(Date tradeTime) {
		this.tradeTime = tradeTime;
	}

	public Double getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(Double interestRate) {
		this.interestRate = interestRate;
	}

	public Double getInterestMoney() {
		return interestMoney;
	}

	public void setInterestMoney(Double interestMoney) {
		this.interestMoney = interestMoney;
	}
}
