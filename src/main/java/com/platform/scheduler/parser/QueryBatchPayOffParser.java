/*
 * Handles the bank's reply to a batch-payment result query and records the outcome on the payment
 * command, its bill and the bill's detail lines. execute reads the header fields, picks the bill
 * tables from voucherType, and branches on retCode and then cmdStat. Each branch writes the result
 * and query_time, writes the trade log and the bill track. The three settled outcomes then call
 * updateBatchData for the bill and its lines. Every branch that does not throw ends with the
 * task-info update and the raw message log.
 */
package com.platform.scheduler.parser;

import com.platform.toolkit.CheckUtil;
import com.platform.toolkit.DateUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.PlatformUtil;
import com.platform.toolkit.XmlUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class QueryBatchPayOffParser extends BaseParser{

	/**
	 * Stores the final status, a bracketed return message and the bank serial on the bis_exc row
	 * keyed by serial_id and corp_code.
	 */
	private static String update_bis_exc = "update bis_exc set voucher_stat=?,return_time=?,return_msg=?,bankSerialId=? where serial_id=? and corp_code=?";
	private static String updat_bis_exc = "update bis_exc set query_time=? where serial_id=? and corp_code=?";
	private static String update_bis_exc_dtl = "update bis_exc_dtl set voucher_stat=?,return_time=?,return_msg=? where detail_id=? and corp_code=?";
	/**
	 * The salary pair serves voucher type 3 and the summary pair type 2; execute picks one pair
	 * before updateBatchData uses it.
	 */
	private static String update_salary_info = "update bus_salary_info set billStatus=? where serialID=? and corpCode=?";
	private static String update_salary_detail = "update bus_salary_detail set billStatus=? where serialID=? and corpCode=?";
	private static String update_summary_info = "update bus_summary_info set billStatus=? where serialID=? and corpCode=?";
	private static String update_summary_detail = "update bus_summary_detail set billStatus=? where serialID=? and corpCode=?";
	/**
	 * Written by execute and read by updateBatchData, so the choice must come first; as instance
	 * fields they keep their last value between calls on the same parser.
	 */
	private String mainTable = "";
	private String detailTable = "";

	public boolean execute(String message) {
		try {
			String retCode = XmlUtil.splitValue(message, "<retCode>", "</retCode>");
			String corpCode = XmlUtil.splitValue(message, "<corpCode>", "</corpCode>");
			String canalCode = XmlUtil.splitValue(message, "<canalCode>", "</canalCode>");
			String sendTime = XmlUtil.splitValue(message, "<sendTime>", "</sendTime>");
			String returnCode = XmlUtil.splitValue(message, "<bankRetCode>", "</bankRetCode>");
			String returnMsg = XmlUtil.splitValue(message, "<bankRetMsg>",	"</bankRetMsg>");
			// A missing or non-numeric voucherType throws NumberFormatException, the only
			// exception caught, so execute returns false before any row is written.
			int voucherType = Integer.parseInt(XmlUtil.splitValue(message, "<voucherType>", "</voucherType>"));
			String queryCmdSerialId = XmlUtil.splitValue(message, "<queryCmdSerialId>", "</queryCmdSerialId>");
			String bankSerialId = XmlUtil.splitValue(message, "<bankSerialId>", "</bankSerialId>");
			if(3 == voucherType){
				mainTable = update_salary_info;
				detailTable = update_salary_detail;
			}else if(2 == voucherType){
				mainTable = update_summary_info;
				detailTable = update_summary_detail;
			}
			//获取单据号
			String billCode = XmlUtil.getBillCode(message);
			// With retCode "0", cmdStat maps as follows: "0" gives voucher_stat "0" and bill
			// status 100, "2" gives "2" and 90, "10" gives "10" and 99; any other value only
			// reschedules the query.
			if ("0".equals(retCode)) {
				//指令返回成功
				String cmdStat = XmlUtil.splitValue(message, "<cmdStat>", "</cmdStat>");
				if ("0".equals(cmdStat)){
					//交易成功
					getJdbcUtil().execute(update_bis_exc, "0", new Date(), "("+ returnCode +")" + returnMsg, bankSerialId, queryCmdSerialId, corpCode);
					getJdbcUtil().execute(updat_bis_exc, null, queryCmdSerialId, corpCode);
					//更新单据状态
					updateBatchData(message, 100, queryCmdSerialId, corpCode);
					//记录交易流水
					LogUtil.writeTrade(corpCode, billCode, "解析报文结束:单据设置为交易成功,不再发送查询结果指令！");
					PlatformUtil.dealBillTrack(queryCmdSerialId, corpCode, billCode, "付款", "交易成功", message);
				}else if ("2".equals(cmdStat)){
					//交易失败
					getJdbcUtil().execute(update_bis_exc, "2", new Date(),  "("+ returnCode +")" + returnMsg, bankSerialId, queryCmdSerialId, corpCode);
					// Failure sets query_time through DateUtil.getDelayMinute(1), while success
					// and partial success set it to null.
					getJdbcUtil().execute(updat_bis_exc, DateUtil.getDelayMinute(1), queryCmdSerialId , corpCode);
					updateBatchData(message, 90, queryCmdSerialId, corpCode);
					LogUtil.writeTrade(corpCode, billCode, "解析报文结束:单据设置为交易失败,不再发送查询结果指令！");
					String failMsg = "";
					// A returnMsg of "no funds" makes the track text end in "[no funds]"; an empty
					// one leaves the text unbracketed.
					if(CheckUtil.isNotEmpty(returnMsg)){
						failMsg = "[" + returnMsg + "]";
					}
					PlatformUtil.dealBillTrack(queryCmdSerialId, corpCode, billCode, "付款", "交易失败" + failMsg, message);
				}else if("10".equals(cmdStat)){
					//部分成功
					getJdbcUtil().execute(update_bis_exc, "10", new Date(), "("+ returnCode +")" + returnMsg, bankSerialId , queryCmdSerialId, corpCode);
					getJdbcUtil().execute(updat_bis_exc, null, queryCmdSerialId , corpCode);
					updateBatchData(message, 99, queryCmdSerialId, corpCode);
					LogUtil.writeTrade(corpCode, billCode, "解析报文结束:单据设置为部分交易成功,不再发送查询结果指令！");
					PlatformUtil.dealBillTrack(queryCmdSerialId, corpCode, billCode, "付款", "部分成功", message);
				}else{
					//查询结果取其他值，3分钟后继续查询
					getJdbcUtil().execute(updat_bis_exc, DateUtil.getDelayMinute(3), queryCmdSerialId, corpCode);
					LogUtil.writeTrade(corpCode, billCode,
							"解析报文结束:交易结果不确定,等待3分钟后发送查询结果指令！");
					PlatformUtil.dealBillTrack(queryCmdSerialId, corpCode, billCode, "付款", "交易结果不确定", message);
				}
			} else {
				// Any retCode but "0" leaves all statuses untouched and moves query_time by five
				// minutes.
				getJdbcUtil().execute(updat_bis_exc, DateUtil.getDelayMinute(5), queryCmdSerialId, corpCode);
				LogUtil.writeTrade(corpCode, billCode,
						"解析报文结束:系统出现异常,等待5分钟后发送查询结果指令！");
				PlatformUtil.dealBillTrack(queryCmdSerialId, corpCode, billCode, "付款", "系统出现异常", message);
			}
			updateTaskInfo(corpCode, canalCode, "QueryTrade", sendTime, "("+ returnCode +")" + returnMsg);
			LogUtil.writeMessage(corpCode, "queryBatchPayOff", message);
			return true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/** 
	 * 更新单据及明细状态(Function)
	 *
	 */
	private void updateBatchData(String message, int billStatus, String queryCmdSerialId, String corpCode){
		// The bill row is keyed by the query serial id; each loopData entry then updates its own
		// line by detailId.
		getJdbcUtil().execute(mainTable, billStatus, queryCmdSerialId, corpCode);
		String detailMessage = XmlUtil.splitValue(message, "<loopData>", "</loopData>");
		List<Map<String, String>> detailList = XmlUtil.getDetailList(detailMessage);
		String detailID, stat, bankMsg;
		if (detailList != null && detailList.size() > 0) {
			for (Map<String, String> detail : detailList) {
				detailID = detail.get("detailId");
				stat = detail.get("cmdStat");
				bankMsg = "("+ detail.get("iRetCode") +")" + detail.get("iRetMsg");
				// Only line states "0" and "2" are written, as 100 and 90 on the line table; other
				// line states leave that line unchanged.
				if ("0".equals(stat)){
					getJdbcUtil().execute(update_bis_exc_dtl, "0", new Date(), bankMsg, detailID, corpCode);
					getJdbcUtil().execute(detailTable, 100, detailID, corpCode);
				}else if ("2".equals(stat)){
					getJdbcUtil().execute(update_bis_exc_dtl, "2", new Date(), bankMsg, detailID, corpCode);
					getJdbcUtil().execute(detailTable, 90, detailID, corpCode);
				} 
			}
		}
	}
}
