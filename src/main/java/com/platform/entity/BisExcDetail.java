/*
 * Holds one detail line of a transfer record: payee account data, amount, purpose, voucher type
 * and status, and transaction and return times, keyed by DETAIL_ID. It shares SERIAL_ID, CORP_CODE
 * and BILL_CODE with BisExcInfo, which keeps these objects in its detailList. Fields are upper
 * case and reached through plain getters and setters with no checks.
 */
package com.platform.entity;

import java.io.Serializable;
import java.util.Date;

public class BisExcDetail implements Serializable {

	/**
	 * Explicit so serialized detail lines stay compatible across recompiles; changing it breaks
	 * reading of older streams.
	 */
	private static final long serialVersionUID = 5547883090209434096L;
	//明细ID
	private String DETAIL_ID;
	//电子凭证序列
	private String SERIAL_ID;
	//企业代码
	private String CORP_CODE;
	//账单编号
	private String BILL_CODE;
	//收款人账号
	private String PAYEE_ACC_NO;
	//收款人开户行
	private String PAYEE_BANK;
	//收款人名称
	private String PAYEE_NAME;
	//收款人开户行省份
	private String PAYEE_PROV;
	//收款人开户行城市名
	private String PAYEE_CITY;
	//收款人联行号
	private String PAYEE_BANKNO;
	//同行异地类型
	private Integer DIF_BANK;
	//市内同城标识
	private Integer AREA_SIGN;
	//交易金额
	private Double TRADE_AMT;
	//用途
	private String USE_FOR;
	//凭证类型
	private Integer VOUCHER_TYPE;
	//凭证状态
	private Integer VOUCHER_STAT;
	//交易时间
	private Date TRANS_TIME;
	//回执时间
	private Date RETURN_TIME;
	//回执消息
	private String RETURN_MSG;
	
	/**
	 * Because the first two letters after get are upper case, JavaBeans introspection keeps the
	 * property name DETAIL_ID as is instead of lower-casing it, so property names match field
	 * names exactly.
	 */
	public String getDETAIL_ID() {
		return DETAIL_ID;
	}
	/**
	 * The setter assigns without this, relying on the parameter's lower-case first letter to
	 * differ from the field; naming the parameter DETAIL_ID would make the assignment write the
	 * parameter to itself.
	 */
	public void setDETAIL_ID(String dETAIL_ID) {
		DETAIL_ID = dETAIL_ID;
	}
	public String getSERIAL_ID() {
		return SERIAL_ID;
	}
	public void setSERIAL_ID(String sERIAL_ID) {
		SERIAL_ID = sERIAL_ID;
	}
	public String getCORP_CODE() {
		return CORP_CODE;
	}
	public void setCORP_CODE(String cORP_CODE) {
		CORP_CODE = cORP_CODE;
	}
	public String getBILL_CODE() {
		return BILL_CODE;
	}
	public void setBILL_CODE(String bILL_CODE) {
		BILL_CODE = bILL_CODE;
	}
	public String getPAYEE_ACC_NO() {
		return PAYEE_ACC_NO;
	}
	public void setPAYEE_ACC_NO(String pAYEE_ACC_NO) {
		PAYEE_ACC_NO = pAYEE_ACC_NO;
	}
	public String getPAYEE_BANK() {
		return PAYEE_BANK;
	}
	public void setPAYEE_BANK(String pAYEE_BANK) {
		PAYEE_BANK = pAYEE_BANK;
	}
	public String getPAYEE_NAME() {
		return PAYEE_NAME;
	}
	public void setPAYEE_NAME(String pAYEE_NAME) {
		PAYEE_NAME = pAYEE_NAME;
	}
	public String getPAYEE_PROV() {
		return PAYEE_PROV;
	}
	public void setPAYEE_PROV(String pAYEE_PROV) {
		PAYEE_PROV = pAYEE_PROV;
	}
	public String getPAYEE_CITY() {
		return PAYEE_CITY;
	}
	public void setPAYEE_CITY(String pAYEE_CITY) {
		PAYEE_CITY = pAYEE_CITY;
	}
	public String getPAYEE_BANKNO() {
		return PAYEE_BANKNO;
	}
	public void setPAYEE_BANKNO(String pAYEE_BANKNO) {
		PAYEE_BANKNO = pAYEE_BANKNO;
	}
	/**
	 * DIF_BANK and AREA_SIGN are boxed codes that may be null; they are not checked against the
	 * parent record's values.
	 */
	public Integer getDIF_BANK() {
		return DIF_BANK;
	}
	public void setDIF_BANK(Integer dIF_BANK) {
		DIF_BANK = dIF_BANK;
	}
	public Integer getAREA_SIGN() {
		return AREA_SIGN;
	}
	public void setAREA_SIGN(Integer aREA_SIGN) {
		AREA_SIGN = aREA_SIGN;
	}
	/**
	 * Boxed Double, null until set; the parent BisExcInfo does not total these amounts.
	 */
	public Double getTRADE_AMT() {
		return TRADE_AMT;
	}
	public void setTRADE_AMT(Double tRADE_AMT) {
		TRADE_AMT = tRADE_AMT;
	}
	public String getUSE_FOR() {
		return USE_FOR;
	}
	public void setUSE_FOR(String uSE_FOR) {
		USE_FOR = uSE_FOR;
	}
	public Date getTRANS_TIME() {
		return TRANS_TIME;
	}
	public void setTRANS_TIME(Date tRANS_TIME) {
		TRANS_TIME = tRANS_TIME;
	}
	public Date getRETURN_TIME() {
		return RETURN_TIME;
	}
	/**
	 * Stores the caller's Date object itself, so changing that Date later also changes this line's
	 * return time.
	 */
	public void setRETURN_TIME(Date rETURN_TIME) {
		RETURN_TIME = rETURN_TIME;
	}
	public String getRETURN_MSG() {
		return RETURN_MSG;
	}
	public void setRETURN_MSG(String rETURN_MSG) {
		RETURN_MSG = rETURN_MSG;
	}
	/**
	 * Voucher type and status take any Integer or null, with no range enforced here.
	 */
	public Integer getVOUCHER_TYPE() {
		return VOUCHER_TYPE;
	}
	public void setVOUCHER_TYPE(Integer vOUCHER_TYPE) {
		VOUCHER_TYPE = vOUCHER_TYPE;
	}
	public Integer getVOUCHER_STAT() {
		return VOUCHER_STAT;
	}
	public void setVOUCHER_STAT(Integer vOUCHER_STAT) {
		VOUCHER_STAT = vOUCHER_STAT;
	}
	 
}
