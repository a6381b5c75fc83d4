/*
 * Stores a bank reply of historical transaction details for one account, reusing
 * updateAccountDetail with detailFlag 2. When retCode is "0" and rows are present, it first
 * deletes the corp's older current-day details. It then inserts each row and marks hisDtlFlag for
 * that row's trade day. In deposit mode it also sends the collected serial ids once all rows are
 * in.
 */
package com.platform.scheduler.parser;

import com.platform.toolkit.DateUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.PlatformUtil;
import com.platform.toolkit.XmlUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class QueryHisDtlParser extends QueryCurDtlParser{

	/**
	 * im_cust_no holds the corp code, and detailFlag 1 marks rows written by the current-detail
	 * parser.
	 */
	private static String delCurDtl = "delete from bis_acc_dtl where im_cust_no=? and detailDate<? and detailFlag=1" ;
	
	@Override
	public boolean execute(String message) {
		try {
			String retCode = XmlUtil.splitValue(message, "<retCode>", "</retCode>");
			String corpCode = XmlUtil.splitValue(message, "<corpCode>", "</corpCode>");
			String returnCode = XmlUtil.splitValue(message, "<bankRetCode>", "</bankRetCode>");
			String returnMsg = XmlUtil.splitValue(message, "<bankRetMsg>", "</bankRetMsg>");
			if ("0".equals(retCode)) {
				String accountCode = XmlUtil.splitValue(message, "<accNo>", "</accNo>");
				String accountName = XmlUtil.splitValue(message, "<accName>", "</accName>");
				String bankName = XmlUtil.splitValue(message, "<openBranchName>", "</openBranchName>");
				String detailMessage = XmlUtil.splitValue(message, "<loopData>", "</loopData>");
				String startDate = XmlUtil.splitValue(message, "<startDate>", "</startDate>");
				String endDate = XmlUtil.splitValue(message, "<endDate>", "</endDate>");
				//设置账户查询记录
				initialAccountRecord(corpCode, accountCode, startDate, endDate, "hisDtlFlag");
				List<Map<String, String>> detailList = XmlUtil.getDetailList(detailMessage);
				if (detailList != null && detailList.size() > 0) {
					//删除交易日之前的当日明细数据
					getJdbcUtil().execute(delCurDtl, corpCode, Integer.parseInt(DateUtil.getTranDate()));
					if(PlatformUtil.isDepositFlag()){
						//如果是缓存消息状态
						StringBuffer msgBuffer = new StringBuffer();
						// The second field is "2" for history, where the current-detail message
						// uses "1"; ids A and B give 1,2,A,B with a trailing separator.
						msgBuffer.append("1").append(PlatformUtil.splitChar).append("2")
						.append(PlatformUtil.splitChar);
						for (Map<String, String> detailMap : detailList) {
							msgBuffer.append(detailMap.get("serialid")).append(
									PlatformUtil.splitChar);
							updateAccountDetail(corpCode, accountCode, accountName, bankName, detailMap, returnCode, returnMsg, 2);
							// A failure here, like one in updateAccountDetail other than a
							// duplicate key, ends execute with false after earlier rows are written
							// and before the message is sent.
							Date tradeTime = DateUtil.getDateTime(detailMap
									.get("transTime"));
							// Marks the day of the trade itself, so one reply may mark several
							// days within the queried range.
							saveOrUpdateAccountRecord(corpCode, accountCode, DateUtil.formatDay(tradeTime), "hisDtlFlag", 1);
						}
						PlatformUtil.sendDetailMessage(corpCode, msgBuffer.toString());
					}else{
						for (Map<String, String> detailMap : detailList) {
							updateAccountDetail(corpCode, accountCode, accountName, bankName, detailMap, returnCode, returnMsg, 2);
							Date tradeTime = DateUtil.getDateTime(detailMap
									.get("transTime"));
							saveOrUpdateAccountRecord(corpCode, accountCode, DateUtil.formatDay(tradeTime), "hisDtlFlag", 1);
						}
					}
				}
			}
			LogUtil.writeMessage(corpCode, "queryHisDtl", message);
			return true;
		} catch (Exception e) {
			// Returns false without printing the stack trace, and leaves any rows or marks written
			// so far in place.
			return false;
		}
	}

}
