/*
 * Handles the bank's first reply to a transfer, gather or appropriate instruction. It records the
 * reply as a bill track, marks the bis_exc row with voucher_stat "1" and a query time one minute
 * ahead so that a result query follows, and sets the bill status to 70 in the table chosen by
 * voucherType. Any exception is printed and turned into a false return.
 */
package com.platform.scheduler.parser;

import com.platform.toolkit.DateUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.PlatformUtil;
import com.platform.toolkit.XmlUtil;

import java.util.Date;

public class TransferParser extends BaseParser {
	
	/**
	 * A single statement writes the status, return time, "(code)text" message and next query time,
	 * all keyed by serialId and corpCode.
	 */
	private static String update_bis_exc = "update bis_exc set voucher_stat=?,return_time=?,return_msg=?,query_time=? where serial_id=? and corp_code=?";
	
	private static String update_payment_info = "update bus_payment_info set billStatus=? where serialID=? and corpCode=?";
	
	private static String update_allocate_info = "update bus_allocate_order set billStatus=? where serialID=? and corpCode=?";
	
	private static String update_budget_account = "update bgt_budget_allocate set billStatus=? where serialID=? and corpCode=?";
	
	public boolean execute(String message) {
		try {		
			String serialId = XmlUtil.splitValue(message, "<serialId>", "</serialId>");
			String corpCode = XmlUtil.splitValue(message, "<corpCode>", "</corpCode>");
			String canalCode = XmlUtil.splitValue(message, "<canalCode>", "</canalCode>");
			String sendTime = XmlUtil.splitValue(message, "<sendTime>", "</sendTime>");
			String returnCode = XmlUtil.splitValue(message, "<bankRetCode>", "</bankRetCode>");
			String returnMsg = XmlUtil.splitValue(message, "<bankRetMsg>", "</bankRetMsg>");
			// voucherType is parsed before any write, so a missing or non-numeric value returns
			// false with nothing changed.
			int voucherType = Integer.parseInt(XmlUtil.splitValue(message, "<voucherType>", "</voucherType>"));
			String billCode = XmlUtil.getBillCode(message);
			PlatformUtil.insertBillTrack(null, corpCode, billCode, "付款", "转账银行已处理，银行回应：("+returnCode+")"+returnMsg, message);
			getJdbcUtil().execute(update_bis_exc,"1",new Date(),"("+returnCode+")"+returnMsg,DateUtil.getDelayMinute(1),serialId,corpCode);
			//付款
			if(1==voucherType){
				getJdbcUtil().execute(update_payment_info,70,serialId,corpCode);
			//签发分配、追加分配、划拨分配
			}else if(4==voucherType||5==voucherType||6==voucherType){
				getJdbcUtil().execute(update_allocate_info,70,serialId,corpCode);
			}else if(7==voucherType){
				getJdbcUtil().execute(update_budget_account,70,serialId,corpCode);
			}
			
			// Records the task result under "Trade", which separates these replies from the
			// "QueryTrade" results.
			updateTaskInfo(corpCode,canalCode,"Trade",sendTime,"("+returnCode+")"+returnMsg);
			LogUtil.writeTrade(corpCode, XmlUtil.getBillCode(message), "解析报文结束:单据设置为等待结果查询,一分钟后运行发送查询结果指令！("+returnCode+")"+returnMsg);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
