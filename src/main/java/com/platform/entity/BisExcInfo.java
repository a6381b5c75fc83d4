/*
 * Holds one transfer record: payer and payee account data, amount, currency, notes, voucher type
 * and status, request, query, transaction and return times, and a list of BisExcDetail lines. All
 * state sits in private fields behind plain getters and setters that store what they receive, so
 * no field is derived from another or checked. The record and its detail lines share SERIAL_ID,
 * CORP_CODE and BILL_CODE, but keeping those equal is left to the code that fills them.
 */
package com.platform.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class BisExcInfo implements Serializable {

	/**
	 * Explicit so serialized records stay readable after recompiling; changing it breaks
	 * deserialization of older streams.
	 */
	private static final long serialVersionUID = 4948846199387296464L;
	//电子凭证序列
	private String SERIAL_ID;
	//企业代码
	private String CORP_CODE;
	//账单编号
	private String BILL_CODE;
	//业务代码
	private String BIF_CODE;
	//付款人账号
	private String PAYER_ACC_NO;
	//付款人开户行
	private String PAYER_BANK_NAME;
	//付款人名称
	private String PAYER_ACC_NAME;
	//付款人开户行省份
	private String PAYER_PROV;
	//付款人开户行城市名
	private String PAYER_CITY;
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
	//加急标识
	private Integer URGENCY_FLAG;
	//同行异地类型
	private Integer DIF_BANK;
	//市内同城标识
	private Integer AREA_SIGN;
	//交易金额
	private Double TRADE_AMT;
	//币种
	private String CUR_CODE;
	//用途
	private String ABS_INFO;
	//用途备注
	private String USE_FOR;
	//附言信息
	private String POST_SCRIPT;
	//校验码
	private String VERIFY_STR;
	//险种代码
	private String POLICY_CODE;
	//凭证类型
	private Integer VOUCHER_TYPE;
	//凭证状态
	private Integer VOUCHER_STAT;
	//发送时间
	private Date REQ_DATE;
	//查询时间
	private Date QUERY_TIME;
	//交易时间
	private Date TRANS_TIME;
	//回执时间
	private Date RETURN_TIME;
	//回执消息
	private String RETURN_MSG;
	//私有标识
	private Integer PRIVATE_FLAG;
	//结算标识
	private Integer BALANCE_FLAG;
	//银行流水号
	private String BANKSERIALID;
	/**
	 * Camel case, unlike the upper-case fields, so its bean property is busiNo and its setter
	 * needs this. to assign.
	 */
	private String busiNo;
	/**
	 * Holds the caller's list itself and stays null until set, so callers check for null before
	 * iterating.
	 */
	private List<BisExcDetail> detailList;
		
	/**
	 * With two upper-case letters after get, bean introspection keeps SERIAL_ID as the property
	 * name, matching the field.
	 */
	public String getSERIAL_ID() {
		return SERIAL_ID;
	}
	/**
	 * Assignment without this works only because the parameter's first letter is lower case and so
	 * differs from the field name.
	 */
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
	public String getBIF_CODE() {
		return BIF_CODE;
	}
	public void setBIF_CODE(String bIF_CODE) {
		BIF_CODE = bIF_CODE;
	}
	public String getPAYER_ACC_NO() {
		return PAYER_ACC_NO;
	}
	public void setPAYER_ACC_NO(String pAYER_ACC_NO) {
		PAYER_ACC_NO = pAYER_ACC_NO;
	}
	public String getPAYER_BANK_NAME() {
		return PAYER_BANK_NAME;
	}
	public void setPAYER_BANK_NAME(String pAYER_BANK_NAME) {
		PAYER_BANK_NAME = pAYER_BANK_NAME;
	}
	public String getPAYER_ACC_NAME() {
		return PAYER_ACC_NAME;
	}
	public void setPAYER_ACC_NAME(String pAYER_ACC_NAME) {
		PAYER_ACC_NAME = pAYER_ACC_NAME;
	}
	public String getPAYER_PROV() {
		return PAYER_PROV;
	}
	public void setPAYER_PROV(String pAYER_PROV) {
		PAYER_PROV = pAYER_PROV;
	}
	public String getPAYER_CITY() {
		return PAYER_CITY;
	}
	public void setPAYER_CITY(String pAYER_CITY) {
		PAYER_CITY = pAYER_CITY;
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
	 * URGENCY_FLAG, DIF_BANK and AREA_SIGN are boxed codes; each detail line has its own DIF_BANK
	 * and AREA_SIGN, which this record does not update.
	 */
	public Integer getURGENCY_FLAG() {
		return URGENCY_FLAG;
	}
	public void setURGENCY_FLAG(Integer uRGENCY_FLAG) {
		URGENCY_FLAG = uRGENCY_FLAG;
	}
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
	 * TRADE_AMT is not computed from detailList: with detail amounts of 100.0 and 50.5 it keeps
	 * whatever value was set, not 150.5.
	 */
	public Double getTRADE_AMT() {
		return TRADE_AMT;
	}
	public void setTRADE_AMT(Double tRADE_AMT) {
		TRADE_AMT = tRADE_AMT;
	}
	public String getCUR_CODE() {
		return CUR_CODE;
	}
	public void setCUR_CODE(String cUR_CODE) {
		CUR_CODE = cUR_CODE;
	}
	public String getABS_INFO() {
		return ABS_INFO;
	}
	public void setABS_INFO(String aBS_INFO) {
		ABS_INFO = aBS_INFO;
	}
	public String getUSE_FOR() {
		return USE_FOR;
	}
	public void setUSE_FOR(String uSE_FOR) {
		USE_FOR = uSE_FOR;
	}
	public String getPOST_SCRIPT() {
		return POST_SCRIPT;
	}
	public void setPOST_SCRIPT(String pOST_SCRIPT) {
		POST_SCRIPT = pOST_SCRIPT;
	}
	/**
	 * VERIFY_STR is stored as given; nothing here computes or checks it against the other fields.
	 */
	public String getVERIFY_STR() {
		return VERIFY_STR;
	}
	public void setVERIFY_STR(String vERIFY_STR) {
		VERIFY_STR = vERIFY_STR;
	}
	public String getPOLICY_CODE() {
		return POLICY_CODE;
	}
	public void setPOLICY_CODE(String pOLICY_CODE) {
		POLICY_CODE = pOLICY_CODE;
	}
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
	public Date getREQ_DATE() {
		return REQ_DATE;
	}
	/**
	 * The four timestamps keep the caller's Date objects, and no order among request, query,
	 * transaction and return times is enforced.
	 */
	public void setREQ_DATE(Date rEQ_DATE) {
		REQ_DATE = rEQ_DATE;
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
	 * Returns the same list instance, so adding to or removing from it changes this record's
	 * detail lines directly.
	 */
	public List<BisExcDetail> getDetailList() {
		return detailList;
	}
	public void setDetailList(List<BisExcDetail> detailList) {
		this.detailList = detailList;
	}
	public Date getQUERY_TIME() {
		return QUERY_TIME;
	}
	public void setQUERY_TIME(Date qUERY_TIME) {
		QUERY_TIME = qUERY_TIME;
	}
	/**
	 * PRIVATE_FLAG and BALANCE_FLAG are boxed, so an unset flag is null, not 0.
	 */
	public Integer getPRIVATE_FLAG() {
		return PRIVATE_FLAG;
	}
	public void setPRIVATE_FLAG(Integer pRIVATE_FLAG) {
		PRIVATE_FLAG = pRIVATE_FLAG;
	}
	public Integer getBALANCE_FLAG() {
		return BALANCE_FLAG;
	}
	public void setBALANCE_FLAG(Integer bALANCE_FLAG) {
		BALANCE_FLAG = bALANCE_FLAG;
	}
	public String getBusiNo() {
		return busiNo;
	}
	public void setBusiNo(String busiNo) {
		this.busiNo = busiNo;
	}
	/**
	 * All capitals with no underscore, so the bean property name is BANKSERIALID.
	 */
	public String getBANKSERIALID() {
		return BANKSERIALID;
	}
	public void setBANKSERIALID(String bANKSERIALID) {
		BANKSERIALID = bANKSERIALID;
	}
	//代理人证件号码
	private String agntcn;
	//批量号码
	private String bachno;
	
	/**
	 * agntcn and bachno are declared after the methods; field order has no effect on behaviour or
	 * on serialization compatibility, which rests on serialVersionUID.
	 */
	public String getAgntcn() {
		return agntcn;
	}
	public void setAgntcn(String agntcn) {
		this.agntcn = agntcn;
	}
	public String getBachno() {
		return bachno;
	}
	public void setBachno(String bachno) {
		this.bachno = bachno;
	}
	
}
