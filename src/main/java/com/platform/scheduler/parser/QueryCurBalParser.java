/*
 * Stores the bank's current-day balance reply for one account. When retCode is "0", execute
 * upserts a bis_acc_bal row for the account and day. It copies the available balance onto the
 * cached BankAccount and marks the curBalFlag record for the transaction date. updateTaskInfo and
 * the message log run whatever retCode is, and any exception makes execute return false.
 */
package com.platform.scheduler.parser;

import com.platform.entity.BankAccount;
import com.platform.toolkit.CheckUtil;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.PlatformUtil;
import com.platform.toolkit.XmlUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QueryCurBalParser extends BaseParser {
	
	protected static Map<String, Date> curBalCache = new HashMap<String, Date>();
	/**
	 * Each statement keys bis_acc_bal by serial_id, which updateAccountBalance builds from corp,
	 * account and day.
	 */
	protected static String updateCurBal = "update bis_acc_bal set query_time=?,cur_bal=?,avail_bal=?,return_code=?,return_msg=? where serial_id=?";
	protected static String insertCurBal = "insert into bis_acc_bal (serial_id,im_cust_no,bank_acc,query_time,cur_bal,avail_bal,return_code,return_msg) values (?,?,?,?,?,?,?,?)";
	protected static String countCurBal = "select count(*) from bis_acc_bal where serial_id=?";
	
	
	public boolean execute(String message) {
		try {
			String retCode = XmlUtil.splitValue(message, "<retCode>", "</retCode>");
			String corpCode = XmlUtil.splitValue(message, "<corpCode>", "</corpCode>");
			String canalCode = XmlUtil.splitValue(message, "<canalCode>", "</canalCode>");
			String sendTime = XmlUtil.splitValue(message, "<sendTime>", "</sendTime>");
			String returnCode = XmlUtil.splitValue(message, "<bankRetCode>", "</bankRetCode>");
			String returnMsg = XmlUtil.splitValue(message, "<bankRetMsg>", "</bankRetMsg>");
			System.out.println("开始处理接入机构["+corpCode+"]当日余额报文："+message);
			if ("0".equals(retCode)) {
				//保存当日余额
				String accountCode = XmlUtil.splitValue(message, "<accNo>", "</accNo>");
				String balDate = XmlUtil.splitValue(message, "<balDate>", "</balDate>");
				// An absent balDate falls back to DateUtil.getNow(), so updateAccountBalance's
				// empty check never stops a call from here.
				if(balDate == null || "".equals(balDate)){
					balDate = DateUtil.getNow();
				}
				Double curBal = EntityUtil.getDouble(XmlUtil.splitValue(message, "<curBal>", "</curBal>"));
				Double usableBal = EntityUtil.getDouble(XmlUtil.splitValue(message, "<usableBal>", "</usableBal>"));
				updateAccountBalance(corpCode, accountCode, balDate, curBal, usableBal, returnCode, returnMsg);
				BankAccount bankAccount = PlatformUtil.getBankAccount(corpCode, accountCode);
				// Only the available balance and the query time reach the cached account; curBal
				// is kept only in the table.
				if(bankAccount!=null){
					bankAccount.setAvailBal(usableBal);
					bankAccount.setQueryTime(new Date());
					PlatformUtil.setBankAccount(bankAccount);
				}
				//保存账户查询记录
				saveOrUpdateAccountRecord(corpCode, accountCode, DateUtil.getTranDate(), "curBalFlag", 1);
			}
			updateTaskInfo(corpCode, canalCode, "QueryCurBal", sendTime, "("+ returnCode +")" + returnMsg);
			System.out.println("处理接入机构["+corpCode+"]当日余额报文结束！");
			LogUtil.writeMessage(corpCode, "queryCurBal", message);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 
	 * 更新账户余额(Function) 
	 *
	 */
	protected void updateAccountBalance(String corpCode, String accountCode, String balDate, Double curBal, Double usableBal, String returnCode, String returnMsg){
		// An empty balDate writes nothing; the history parser relies on this for rows without a
		// date.
		if(CheckUtil.isEmpty(balDate)){
			return;
		}
		Date date = DateUtil.isDateFormat(balDate);
		// Corp "C1" and account "6222" give "C1_6222_" followed by the DateUtil.formatDay text of
		// the date, so one row exists per account per day.
		String serialID = corpCode+"_"+accountCode+"_"+DateUtil.formatDay(date);
		int count = getJdbcUtil().count(countCurBal, serialID);
		// Any count other than exactly one, zero included, takes the insert path.
		if(count==1){
			getJdbcUtil().execute(updateCurBal, 
					date, curBal, usableBal, returnCode, returnMsg, serialID);
		}else{
			getJdbcUtil().execute(insertCurBal, serialID,
					corpCode, accountCode, date, curBal, usableBal, returnCode, returnMsg);
		}
	}
	
	/**
	 * Prints the day text that DateUtil.formatDay makes from a fourteen-digit timestamp parsed by
	 * DateUtil.isDateFormat.
	 */
	public static void main(String[] args) {
		Date date = DateUtil.isDateFormat("20140512130045");
		System.out.println(DateUtil.formatDay(date));
	}
}
