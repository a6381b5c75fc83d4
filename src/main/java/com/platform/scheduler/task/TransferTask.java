/*
 * Processes pending transfer bills on each scheduled run. business() parses the transaction date
 * from DateUtil as an integer and passes it to parsePaymentInfo. That method asks PlatformService
 * for the bills and hands each one back to PlatformService for processing. A failed bill is
 * written to the trade log, and the loop moves on.
 */
package com.platform.scheduler.task;

import com.platform.service.PlatformService;
import com.platform.toolkit.ContextUtil;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.toolkit.LogUtil;

import java.util.List;
import java.util.Map;

public class TransferTask extends BaseTask{

	/**
	 * Fetched from ContextUtil on first use by getPlatformService and reused after that.
	 */
	private PlatformService platformService;

	private PlatformService getPlatformService(){
		if (platformService == null) {
			platformService = (PlatformService)ContextUtil.getBean("platformService");
		}
		return platformService;
	}
	
	@Override
	public void business() throws Exception {
		// Integer.valueOf throws if the date text is not numeric, and then no bill is read in this
		// run.
		parsePaymentInfo(Integer.valueOf(DateUtil.getTranDate()));
	}
	
	/**
	 * 查询50个待发送划拨单据进行处理
	 */
	private synchronized void parsePaymentInfo(Integer planTime) {
		// 50 is the billStatus of bills waiting to be sent, not a count: every such bill due by
		// planTime is read.
		List<Map<String,Object>> paymentInfoList = getPlatformService().queryPaymentInfo(50,planTime);
		if(paymentInfoList != null && paymentInfoList.size()>0){
			for (Map<String,Object> paymentMap:paymentInfoList) {
				try{
					getPlatformService().parsePaymentInfo(paymentMap);
				}catch(Exception e){
					// The corpCode and billCode identify the failed bill in the trade log, which
					// also receives the full stack trace.
					String corpCode = EntityUtil.getStringValue(paymentMap, "corpCode");
					String billCode = EntityUtil.getStringValue(paymentMap, "billCode");
					LogUtil.writeTrade(corpCode, billCode, "单据处理失败:"+LogUtil.getTrace(e));
					e.printStackTrace();
				}
			}
		}
	}
}
