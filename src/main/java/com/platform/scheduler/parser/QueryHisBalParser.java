/*
 * Stores a bank reply of day-by-day historical balances for one account, through the same
 * bis_acc_bal upsert as the current-balance parser. It calls initialAccountRecord with the queried
 * date range before reading any rows. Each dated row is then saved and its day marked with
 * hisBalFlag. Task info and the message log follow for every reply that does not throw.
 */
package com.platform.scheduler.parser;

import com.platform.toolkit.CheckUtil;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.XmlUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class QueryHisBalParser extends QueryCurBalParser{

	@Override
	public boolean execute(String message) {
		try {
			String retCode = XmlUtil.splitValue(message, "<retCode>", "</retCode>");
			String corpCode = XmlUtil.splitValue(message, "<corpCode>", "</corpCode>");
			String canalCode = XmlUtil.splitValue(message, "<canalCode>", "</canalCode>");
			String sendTime = XmlUtil.splitValue(message, "<sendTime>", "</sendTime>");
			String returnCode = XmlUtil.splitValue(message, "<bankRetCode>", "</bankRetCode>");
			String returnMsg = XmlUtil.splitValue(message, "<bankRetMsg>", "</bankRetMsg>");
			if ("0".equals(retCode)) {
				//保存历史余额
				String accountCode = XmlUtil.splitValue(message, "<accNo>", "</accNo>");
				String startDate = XmlUtil.splitValue(message, "<startDate>", "</startDate>");
				String endDate = XmlUtil.splitValue(message, "<endDate>", "</endDate>");
				//根据查询日期，设置账户记录
				initialAccountRecord(corpCode, accountCode, startDate, endDate, "hisBalFlag");
				String detailMessage = XmlUtil.splitValue(message, "<loopData>", "</loopData>");
				List<Map<String, String>> detailList = XmlUtil.getDetailList(detailMessage);
				if (detailList != null && detailList.size()>0) {
					for (Map<String, String> detailMap : detailList) {
						String balDate = detailMap.get("balDate");
						Double curBal = EntityUtil.getDouble(detailMap.get("curBal"));
						Double usableBal = EntityUtil.getDouble(detailMap.get("usableBal"));
						//保存账户余额
						updateAccountBalance(corpCode, accountCode, balDate, curBal, usableBal, returnCode, returnMsg);
						// updateAccountBalance has already skipped an empty balDate; this check
						// also stops the record marking, since isDateFormat would have no text to
						// parse.
						if(CheckUtil.isEmpty(balDate)){
							continue;
						}
						Date date = DateUtil.isDateFormat(balDate);
						//设置报文指令执行记录
						saveOrUpdateAccountRecord(corpCode, accountCode, DateUtil.formatDay(date), "hisBalFlag", 1);
					}
				}
			}
			updateTaskInfo(corpCode, canalCode, "QueryHisBal", sendTime, "("+ returnCode +")" + returnMsg);
			LogUtil.writeMessage(corpCode, "queryHisBal", message);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
