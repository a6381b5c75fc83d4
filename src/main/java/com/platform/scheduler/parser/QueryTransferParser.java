/*
 * Handles a bank's reply to a transfer-result query. It reads fields from the reply by splitting
 * on tags, records the outcome on the bis_exc row and sets the bill status in the payment,
 * allocation or budget table that voucherType selects. For successful type 4 and 5 allocations it
 * then posts an internal transfer: it loads the order, maps its bank and parent accounts to
 * internal accounts, inserts a detail row and moves each side's daily balance. Every bis_exc
 * change is keyed by queryCmdSerialId and corpCode, and query_time decides whether another query
 * follows: null stops further queries, while a time a few minutes ahead schedules one.
 */
package com.platform.scheduler.parser;

import com.platform.entity.AllocateDetail;
import com.platform.entity.InternalAccount;
import com.platform.entity.InternalBalance;
import com.platform.toolkit.ArithUtil;
import com.platform.toolkit.CheckUtil;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.PlatformUtil;
import com.platform.toolkit.XmlUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class QueryTransferParser extends BaseParser {

	/**
	 * Stores the final outcome: voucher_stat gets "0" (the retCode) on success or "2" on failure,
	 * along with the bank return time and a message built as "(code)text".
	 */
	private static String update_bis_exc = "update bis_exc set voucher_stat=?,return_time=?,return_msg=? where serial_id=? and corp_code=?";
	
	/**
	 * Sets only query_time; execute passes null once the result is final, and a time three or five
	 * minutes ahead when it is not.
	 */
	private static String updat_bis_exc = "update bis_exc set query_time=? where serial_id=? and corp_code=?";
	
	/**
	 * These three statements set billStatus in the table that matches voucherType: 100 after a
	 * confirmed success, 90 after a confirmed failure.
	 */
	private static String update_payment_info = "update bus_payment_info set billStatus=? where serialID=? and corpCode=?";

	private static String update_allocate_info = "update bus_allocate_order set billStatus=? where serialID=? and corpCode=?";
	
	private static String update_budget_account = "update bgt_budget_allocate set billStatus=? where serialID=? and corpCode=?";
	
	public boolean execute(String message) {
		try {
			String retCode = XmlUtil.splitValue(message, "<retCode>", "</retCode>");
			String corpCode = XmlUtil.splitValue(message, "<corpCode>", "</corpCode>");			
			String canalCode = XmlUtil.splitValue(message, "<canalCode>", "</canalCode>");
			String sendTime = XmlUtil.splitValue(message, "<sendTime>", "</sendTime>");
			String returnCode = XmlUtil.splitValue(message, "<bankRetCode>", "</bankRetCode>");
			String returnMsg = XmlUtil.splitValue(message, "<bankRetMsg>", "</bankRetMsg>");
			String responseTime = XmlUtil.splitValue(message, "<responseTime>", "</responseTime>");
			String queryCmdSerialId = XmlUtil.splitValue(message, "<queryCmdSerialId>", "</queryCmdSerialId>");
			String billCode = XmlUtil.getBillCode(message);
			// A missing responseTime falls back to the current time; this date also gives the day
			// key for internal balance rows.
			Date resDate = CheckUtil.isEmpty(responseTime) ? new Date() : DateUtil.getSignDate(responseTime);
			//如果=0表示成功
			if("0".equals(retCode)){
				String cmdStat = XmlUtil.splitValue(message, "<cmdStat>", "</cmdStat>");
				// voucherType is parsed only when retCode is "0"; a missing or non-numeric value
				// throws here, before anything is written, and the catch turns that into a false
				// return.
				int voucherType = Integer.parseInt(XmlUtil.splitValue(message, "<voucherType>", "</voucherType>"));
				//凭证状态=0，表示交易成功
				if("0".equals(cmdStat)){	
					getJdbcUtil().execute(update_bis_exc,retCode,resDate,"("+returnCode+")"+returnMsg,queryCmdSerialId,corpCode);	
					getJdbcUtil().execute(updat_bis_exc, null, queryCmdSerialId,corpCode);
					//付款
					if(1==voucherType){
						getJdbcUtil().execute(update_payment_info,100,queryCmdSerialId,corpCode);
					//签发分配、追加分配、划拨分配
					}else if(4==voucherType||5==voucherType||6==voucherType){
						// Types 4, 5 and 6 share the allocation table, but only 4 and 5 go on to
						// post internal balances; type 6 stops at the status change.
						getJdbcUtil().execute(update_allocate_info,100,queryCmdSerialId,corpCode);
						if(4==voucherType){
							parseGatherInternal(corpCode,queryCmdSerialId,resDate);
						}else if(5==voucherType){
							parseAppropriateInternal(corpCode,queryCmdSerialId,resDate);
						}
					}else if(7==voucherType){
						getJdbcUtil().execute(update_budget_account,100,queryCmdSerialId,corpCode);
					}
										
					LogUtil.writeTrade(corpCode, billCode, "解析报文结束:单据设置为交易成功,不再发送查询结果指令！");
					PlatformUtil.dealBillTrack(queryCmdSerialId, corpCode, billCode, "付款", "交易成功", message);
				//如果=2 表示 交易失败
				}else if("2".equals(cmdStat)){
					getJdbcUtil().execute(update_bis_exc,"2",resDate,"("+returnCode+")"+returnMsg,queryCmdSerialId,corpCode);
					getJdbcUtil().execute(updat_bis_exc, null, queryCmdSerialId,corpCode);
					//付款 单据状态为90
					if(1==voucherType){
						getJdbcUtil().execute(update_payment_info,90,queryCmdSerialId,corpCode);
					//签发分配	、追加分配、划拨分配	
					}else if(4==voucherType||5==voucherType||6==voucherType){
						getJdbcUtil().execute(update_allocate_info,90,queryCmdSerialId,corpCode);
					}else if(7==voucherType){
						getJdbcUtil().execute(update_budget_account,90,queryCmdSerialId,corpCode);
					}
					LogUtil.writeTrade(corpCode, XmlUtil.getBillCode(message), "解析报文结束:单据设置为交易失败,不再发送查询结果指令！");
					String failMsg = "";
					// For a returnMsg of "X", the track text becomes "交易失败[X]"; an empty message
					// leaves the plain "交易失败".
					if(CheckUtil.isNotEmpty(returnMsg)){
						failMsg = "["+returnMsg+"]";
					}					
					PlatformUtil.dealBillTrack(queryCmdSerialId, corpCode, billCode, "付款", "交易失败"+failMsg, message);
				//其他状态表示交易结果不确定
				}else{
					// Any cmdStat other than 0 or 2 leaves voucher_stat and the bill status
					// untouched and only moves query_time three minutes ahead, so the query is
					// repeated.
					getJdbcUtil().execute(updat_bis_exc, DateUtil.getDelayMinute(3),queryCmdSerialId,corpCode);
					LogUtil.writeTrade(corpCode, billCode, "解析报文结束:交易结果不确定,等待3分钟后发送查询结果指令");
					PlatformUtil.dealBillTrack(queryCmdSerialId, corpCode, billCode, "付款", "交易结果不确定", message);
				}
			//如果非0表示系统异常,延迟5分钟后再发查询结果指令
			}else{
				// A non-zero retCode is treated as a system error: only query_time changes, pushed
				// five minutes ahead.
				getJdbcUtil().execute(updat_bis_exc, DateUtil.getDelayMinute(5),queryCmdSerialId,corpCode);
				LogUtil.writeTrade(corpCode, billCode, "解析报文结束:系统出现异常,等待5分钟后发送查询结果指令！");
				PlatformUtil.dealBillTrack(queryCmdSerialId, corpCode, billCode, "付款", "系统出现异常", message);
			}
			// Every branch reaches this call and records the task result under "QueryTrade"; an
			// exception thrown earlier skips it and returns false.
			updateTaskInfo(corpCode,canalCode,"QueryTrade",sendTime,"("+returnCode+")"+returnMsg);
			LogUtil.writeMessage(corpCode, "queryTransfer", message);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Reads the allocation order by corp and serial; the left join takes trans_time from bis_exc
	 * as tradeTime, which is null when no bis_exc row matches.
	 */
	private static String select_allocate_detail = "select a.orderUUID,a.corpCode,a.collectAccount parentAcc,a.relationAccount bankAcc,a.tradeMoney,b.trans_time tradeTime from bus_allocate_order a "
		+ "left join bis_exc b on a.corpCode = b.corp_code and a.serialID=b.serial_id where a.corpCode=? and a.serialID=?";
	
	/**
	 * Maps a company's bank account to its internal accountCode through bus_account_associated.
	 */
	private static String select_internal_account = "select a.bankAccount,a.corpCode,a.accountCode from bus_account_associated a where a.corpCode=? and a.bankAccount=?";

	private static String insert_internal_detail = "insert into bus_internal_detail "
		+ "(linkUUID,corpCode,accountCode,otherAccount,tradeFlag,tradeMoney,tradeTime,bankAccount,otherBankAccount,orderUUID) values (?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * Balance rows are keyed by corpCode, accountCode and balanceCode, the day key that
	 * updateInternalBalance derives from the response date.
	 */
	private static String select_internal_balance = "select tradeMoney from bus_internal_balance where corpCode=? and accountCode=? and balanceCode=?";
	
	private static String update_internal_balance = "update bus_internal_balance set tradeMoney=?,tradeTime=? where corpCode=? and accountCode=? and balanceCode=?";
	
	/**
	 * Posts a type 4 allocation between the internal accounts mapped from the order's bank and
	 * parent accounts: the bank account's side takes trade flag 0 and the parent's side the
	 * opposite flag 1. It writes nothing when either account has no mapping or both map to the
	 * same internal account.
	 */
	private void parseGatherInternal(String corpCode, String serialId, Date resDate) {
		AllocateDetail allocateDetail = queryAllocateDetail(corpCode,serialId);
		InternalAccount accountInfo = queryInternalAccount(corpCode,allocateDetail.getBankAcc());
		InternalAccount otherAccount = queryInternalAccount(corpCode,allocateDetail.getParentAcc());
		if (accountInfo == null || otherAccount == null || accountInfo.getAccountCode().equals(otherAccount.getAccountCode())) {
			return;
		}
		insertInternalDetail(allocateDetail,accountInfo,otherAccount,0);
		updateInternalBalance(allocateDetail, accountInfo, 0, resDate);
		updateInternalBalance(allocateDetail, otherAccount, 1, resDate);
	}
	
	/**
	 * Same as parseGatherInternal for type 5, but with the flags swapped: trade flag 1 for the
	 * bank account's side and 0 for the parent's side.
	 */
	private void parseAppropriateInternal(String corpCode, String serialId, Date resDate) {
		AllocateDetail allocateDetail = queryAllocateDetail(corpCode,serialId);
		InternalAccount accountInfo = queryInternalAccount(corpCode,allocateDetail.getBankAcc());
		InternalAccount otherAccount = queryInternalAccount(corpCode,allocateDetail.getParentAcc());
		if (accountInfo == null || otherAccount == null || accountInfo.getAccountCode().equals(otherAccount.getAccountCode())) {
			return;
		}
		insertInternalDetail(allocateDetail,accountInfo,otherAccount,1);
		updateInternalBalance(allocateDetail, accountInfo, 1, resDate);
		updateInternalBalance(allocateDetail, otherAccount, 0, resDate);
	}
	
	/**
	 * Maps the first matching row to an AllocateDetail, or returns null when no row matches; the
	 * posting code uses its bankAcc, parentAcc, orderUUID, tradeMoney and tradeTime.
	 */
	private AllocateDetail queryAllocateDetail(String corpCode, String serialId) {
		List<Map> dataList = this.getJdbcUtil().select(select_allocate_detail,corpCode,serialId);
		if (dataList == null || dataList.size() <= 0) {
			return null;
		}
		Map<String,Object> dataMap = dataList.get(0);
		AllocateDetail entity = new AllocateDetail();
		entity.setLinkUUID(EntityUtil.getStringValue(dataMap,"linkUUID"));
		entity.setCorpCode(EntityUtil.getStringValue(dataMap,"corpCode"));
		entity.setPolicyCode(EntityUtil.getStringValue(dataMap,"policyCode"));
		entity.setAllocateCode(EntityUtil.getStringValue(dataMap,"allocateCode"));
		entity.setParentAcc(EntityUtil.getStringValue(dataMap,"parentAcc"));
		entity.setBankAcc(EntityUtil.getStringValue(dataMap,"bankAcc"));
		entity.setOrderUUID(EntityUtil.getStringValue(dataMap,"orderUUID"));
		entity.setTradeMoney(EntityUtil.getDoubleValue(dataMap,"tradeMoney"));
		entity.setTradeTime(EntityUtil.getDateValue(dataMap,"tradeTime"));
		return entity;
	}
	
	/**
	 * Returns the first internal account linked to the bank account, or null when there is none; a
	 * null makes the callers skip the whole posting.
	 */
	private InternalAccount queryInternalAccount(String corpCode,String bankAccount) {
		List<Map> dataList = this.getJdbcUtil().select(select_internal_account,corpCode,bankAccount);
		if (dataList == null || dataList.size() <= 0) {
			return null;
		}
		Map<String,Object> dataMap = dataList.get(0);
		InternalAccount entity = new InternalAccount();
		entity.setCorpCode(EntityUtil.getStringValue(dataMap,"corpCode"));
		entity.setAccountCode(EntityUtil.getStringValue(dataMap,"accountCode"));
		entity.setBankAccount(EntityUtil.getStringValue(dataMap,"bankAccount"));
		return entity;
	}
	
	/**
	 * Writes one detail row seen from accountInfo's side, with otherAccount as the counterparty.
	 * Values are added in the column order of insert_internal_detail, which they must keep, and
	 * each call gets a new UUID.
	 */
	private void insertInternalDetail(AllocateDetail allocateDetail,InternalAccount accountInfo,InternalAccount otherAccount,int tradeFlag) {
		List<Object> fieldValueList = new ArrayList<Object>();
		fieldValueList.add(EntityUtil.getUUID());
		fieldValueList.add(accountInfo.getCorpCode());
		fieldValueList.add(accountInfo.getAccountCode());
		fieldValueList.add(otherAccount.getAccountCode());
		fieldValueList.add(tradeFlag);
		fieldValueList.add(allocateDetail.getTradeMoney());
		fieldValueList.add(allocateDetail.getTradeTime());
		fieldValueList.add(accountInfo.getBankAccount());
		fieldValueList.add(otherAccount.getBankAccount());
		fieldValueList.add(allocateDetail.getOrderUUID());
		this.getJdbcUtil().update(insert_internal_detail, fieldValueList);		
	}
	
	/**
	 * Applies the order amount to one account's balance for the response day. It updates that
	 * day's row if one exists; otherwise it creates the row from the latest earlier balance.
	 */
	private void updateInternalBalance(AllocateDetail allocateDetail,InternalAccount accountInfo,int tradeFlag,Date resDate) {
		String corpCode = accountInfo.getCorpCode();
		String accountCode = accountInfo.getAccountCode();
		// The day key comes from resDate, not from the order's tradeTime, so a reply that arrives
		// on a later day posts to that later day.
		int balanceCode = Integer.parseInt(DateUtil.formatDay(resDate));
		Map dataMap = this.getJdbcUtil().getMapObject(select_internal_balance,corpCode,accountCode,balanceCode);
		Double tradeMoney = null;
		// This day has no row yet, so the starting amount comes from the row with the greatest
		// balanceCode below this day's key.
		if (dataMap == null) {
			StringBuffer sb = new StringBuffer();
			sb.append("select a.TRADEMONEY from BUS_INTERNAL_BALANCE a where a.corpCode=? and a.ACCOUNTCODE =? ");
			sb.append("and a.balanceCode=(select max(b.BALANCECODE) from BUS_INTERNAL_BALANCE b where b.corpCode=? and b.ACCOUNTCODE=? and b.BALANCECODE <?)");
			dataMap = this.getJdbcUtil().getMapObject(sb.toString(),corpCode,accountCode,corpCode,accountCode,balanceCode);
			// When an account has no earlier balance row at all, nothing is written and the amount
			// is not applied.
			if (dataMap == null) {
				return;
			}
			tradeMoney = calcTradeMoney(dataMap,tradeFlag,allocateDetail.getTradeMoney());
			// The key joins corp, account and day key; corp "C1", account "A1" and key K give
			// "C1_A1_K".
			String linkUUID = corpCode+"_"+accountCode+"_"+balanceCode;
			String sql = "insert into bus_internal_balance (linkUUID,corpCode,accountCode,balanceCode,tradeMoney,tradeTime,interestRate,interestMoney) values (?,?,?,?,?,?,?,?)";
			// The new row takes the order's trade time as tradeTime, and its interest rate and
			// interest amount start at 0.
			this.getJdbcUtil().execute(sql,linkUUID,corpCode,accountCode,balanceCode,tradeMoney,allocateDetail.getTradeTime(),0,0);
		} else {
			tradeMoney = calcTradeMoney(dataMap,tradeFlag,allocateDetail.getTradeMoney());
			// Overwrites the day's amount with the recomputed total; the stored tradeTime becomes
			// the order's trade time.
			this.getJdbcUtil().execute(update_internal_balance,tradeMoney,allocateDetail.getTradeTime(),corpCode,accountCode,balanceCode);
		}
	}
	
	/**
	 * Flag 0 (收款) goes through ArithUtil.add and any other flag through ArithUtil.sub: a stored
	 * 500 with an amount of 200 gives 700 for flag 0 and 300 for flag 1.
	 */
	private Double calcTradeMoney(Map dataMap, int tradeFlag, Double amt) {
		Double tradeMoney = EntityUtil.getDoubleValue(dataMap,"tradeMoney");
		if (tradeFlag == 0) {//收款
			tradeMoney = ArithUtil.add(tradeMoney, amt);
		} else { //付款
			tradeMoney = ArithUtil.sub(tradeMoney, amt);
		}
		return tradeMoney;
	}
	
	/**
	 * Builds an InternalBalance from a row map, reading each field under the bus_internal_balance
	 * column name.
	 */
	private InternalBalance convertInternalBalance(Map<String,Object> dataMap) {
		InternalBalance entity = new InternalBalance();
		entity.setLinkUUID(EntityUtil.getStringValue(dataMap,"linkUUID"));
		entity.setCorpCode(EntityUtil.getStringValue(dataMap,"corpCode"));
		entity.setAccountCode(EntityUtil.getStringValue(dataMap,"accountCode"));
		entity.setBalanceCode(EntityUtil.getIntegerValue(dataMap,"balanceCode"));
		entity.setTradeMoney(EntityUtil.getDoubleValue(dataMap,"tradeMoney"));
		entity.setTradeTime(EntityUtil.getDateValue(dataMap,"tradeTime"));
		entity.setInterestRate(EntityUtil.getDoubleValue(dataMap,"interestRate"));
		entity.setInterestMoney(EntityUtil.getDoubleValue(dataMap,"interestMoney"));
		return entity;
	}
	
}
