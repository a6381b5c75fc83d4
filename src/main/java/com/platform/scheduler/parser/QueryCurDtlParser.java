package com.platform.scheduler.parser;

import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.PlatformUtil;
import com.platform.toolkit.XmlUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DuplicateKeyException;

/**
 * Inserts current-day transaction details from a query reply.
 */
public class QueryCurDtlParser extends BaseParser {

	protected static String insertCurDtl = "insert into bis_acc_dtl (serial_id,im_cust_no,bank_acc,acc_name,bank_name,opp_acc_bank,opp_acc_no,opp_acc_name,cd_sign,amt,uses,postscript,trans_time,rec_time,bal,abs,detailFlag,detailDate) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	public boolean execute(String message) {
		try {
			String retCode = XmlUtil.splitValue(message, "<retCode>", "</retCode>");
			String corpCode = XmlUtil.splitValue(message, "<corpCode>", "</corpCode>");
			String returnCode = XmlUtil.splitValue(message, "<bankRetCode>",
					"</bankRetCode>");
			String returnMsg = XmlUtil.splitValue(message, "<bankRetMsg>",
					"</bankRetMsg>");
			if ("0".equals(retCode)) {
				String accountCode = XmlUtil.splitValue(message, "<accNo>", "</accNo>");
				String accountName = XmlUtil.splitValue(message, "<accName>", "</accName>");
				String bankName = XmlUtil.splitValue(message, "<openBranchName>", "</openBranchName>");
				//初始化账户记录
				initialAccountRecord(corpCode, accountCode, "curDtlFlag", 0);
				String detailMessage = XmlUtil.splitValue(message, "<loopData>", "</loopData>");
				List<Map<String, String>> detailList = XmlUtil.getDetailList(detailMessage);
				if (detailList != null && detailList.size() > 0) {
					// The message is "1", then 1 for current detail (history uses 2), then every
					// serial id. Each field is followed by splitChar, so ids A and B give 1,1,A,B
					// with a trailing separator. It is sent only after all inserts; an insert that
					// fails for any reason but an already stored id ends execute with false before
					// it is sent.
					if(PlatformUtil.isDepositFlag()){
						//如果是缓存消息状态
						StringBuffer msgBuffer = new StringBuffer();
						msgBuffer.append("1").append(PlatformUtil.splitChar).append("1")
						.append(PlatformUtil.splitChar);
						for (Map<String, String> detailMap : detailList) {
							msgBuffer.append(detailMap.get("serialid")).append(
									PlatformUtil.splitChar);
							updateAccountDetail(corpCode, accountCode, accountName, bankName, detailMap, returnCode, returnMsg, 1);
						}
						PlatformUtil.sendDetailMessage(corpCode, msgBuffer.toString());
					}else{
						for (Map<String, String> detailMap : detailList) {
							updateAccountDetail(corpCode, accountCode, accountName, bankName, detailMap, returnCode, returnMsg, 1);
						}
					}
					//保存当日交易明细记录
					initialAccountRecord(corpCode, accountCode, "curDtlFlag", 1);
				}
			}
			LogUtil.writeMessage(corpCode, "queryCurDtl", message);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 
	 * 更新账户明细(Function) 
	 *
	 */
	protected void updateAccountDetail(String corpCode, String accountCode, String accountName, String bankName, Map<String, String> detailMap,
			String returnCode, String returnMsg, int detailFlag){
		try{
			// The payee branch goes to opp_acc_bank and summary goes to abs.
			String payeeAccNo = detailMap.get("payeeAccNo");
			String payeeAccName = detailMap.get("payeeAccName");
			String payeeBankName = detailMap.get("payeeOpenBranchName");
			String cdsign = detailMap.get("cdsign");
			Double amt = EntityUtil.getDouble(detailMap
					.get("amt"));
			Double balance = EntityUtil.getDouble(detailMap
					.get("balance"));
			String uses = detailMap.get("uses");
			String postScript = detailMap.get("postScript");
			String summary = detailMap.get("summary");
			String transTime = detailMap.get("transTime");
			Date tradeTime = DateUtil.getDateTime(transTime);
			String serialid = detailMap.get("serialid");
			// detailDate is the trade day as an int, compared numerically by the history delete.
			int detailDate = Integer.parseInt(DateUtil.formatDay(tradeTime));
			// The key is corpCode_serialid. Inserts never check for an existing row; a duplicate
			// key means the detail is already stored.
			getJdbcUtil().execute(insertCurDtl,
					corpCode + "_" + serialid, 
					corpCode, accountCode, accountName, bankName, payeeBankName, 
					payeeAccNo, payeeAccName, cdsign, 
					amt, uses, postScript, tradeTime, 
					new Date(), balance, summary, detailFlag, detailDate);
		}catch(DuplicateKeyException e){
			// 重复查询返回的明细已保存，不再插入；其他错误交由execute返回false，不标记也不发送
		}
	}
}
