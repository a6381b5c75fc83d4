/*
 * Routes each incoming bank message to a parser chosen by its trade name. A new parser instance
 * handles each message, and the message is logged first when it carries a bill code. Transfer,
 * Gather and Appropriate all go to the same instruction parser, and their three query forms go to
 * the same result parser.
 */
package com.platform.scheduler.parser;

import com.platform.toolkit.LogUtil;
import com.platform.toolkit.XmlUtil;

/**
 * 接收并解析银行的报文
 */
public class UnifyParser {
	
	public static boolean execute(String message) throws Exception {
		String tradeName = XmlUtil.getTradeName(message);
		String billCode = XmlUtil.getBillCode(message);
		String corpCode = XmlUtil.getCorpCode(message);
		// Logging is skipped only when billCode is null; the message is still parsed.
		if (billCode != null) {
			LogUtil.writeTrade(corpCode, billCode, "开始解析报文:"+message);
		}
		if("QueryCurBal".equals(tradeName)){
			return new QueryCurBalParser().execute(message);
		}else if("QueryCurDtl".equals(tradeName)){
			return new QueryCurDtlParser().execute(message);
		}else if("QueryHisBal".equals(tradeName)){
			return new QueryHisBalParser().execute(message);
		}else if("QueryHisDtl".equals(tradeName)){
			return new QueryHisDtlParser().execute(message);
		}else if("Transfer".equals(tradeName)){
			return new TransferParser().execute(message);
		}else if("QueryTransfer".equals(tradeName)){
			return new QueryTransferParser().execute(message);
		}else if("Gather".equals(tradeName)){
			return new TransferParser().execute(message);
		}else if("QueryGather".equals(tradeName)){
			return new QueryTransferParser().execute(message);
		}else if("Appropriate".equals(tradeName)){
			return new TransferParser().execute(message);
		}else if("QueryAppropriate".equals(tradeName)){
			return new QueryTransferParser().execute(message);
		}else if("BatchPayOff".equals(tradeName)){
			return new BatchPayOffParser().execute(message);
		}else if("QueryBatchPayOff".equals(tradeName)){
			return new QueryBatchPayOffParser().execute(message);
		}else if("Allocate".equals(tradeName)){
			return new AutoAllocateParser().execute(message);
		}else if("BankMonitor".equals(tradeName)){
			return new MonitorParser().execute(message);
		}
		// An unrecognised or missing trade name falls through every branch, so the message is
		// reported as not handled.
		return false;
	}
	
}
