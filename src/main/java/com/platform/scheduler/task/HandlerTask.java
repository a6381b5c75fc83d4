/*
 * Processes pending business requests from the bis_exc table. Each run selects the rows in
 * voucher_stat 3 and marks each one 4 before working on it. For batch voucher types 2 and 3 it
 * also loads the bis_exc_dtl rows, then passes the assembled BisExcInfo to UnifyHandler.execute
 * and sends the returned text back through PlatformUtil.sendTradeMessage. A handler or send
 * failure sets the row to 7, while success writes no further status in this class. The JdbcUtil
 * bean is fetched lazily and shared by all queries.
 */
package com.platform.scheduler.task;

import com.platform.entity.BisExcDetail;
import com.platform.entity.BisExcInfo;
import com.platform.scheduler.handler.UnifyHandler;
import com.platform.toolkit.ContextUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.toolkit.JdbcUtil;
import com.platform.toolkit.PlatformUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 业务处理线程，处理日常的业务申请。
 */
public class HandlerTask extends BaseTask{
	private JdbcUtil jdbcUtil;
	
	/**
	 * The status is bound as a String; parseBisExcInfo asks only for status "3".
	 */
	private final static String query_bis_exc = "select * from bis_exc where voucher_stat=?";
	
	private final static String query_bis_exc_dtl = "select * from bis_exc_dtl where serial_id=?";
	
	private final static String update_bis_exc = "update bis_exc set voucher_stat=? where serial_id=?";
	
	/**
	 * Used only for business code 9005, to fetch the account's specialCode.
	 */
	private final static String query_acc_info = "select a.specialCode from bus_account_info a where a.corpCode=? and a.accountCode=?";
	
	/**
	 * Looks up the "jdbcUtil" bean from ContextUtil on the first call and caches it in the field.
	 */
	public JdbcUtil getJdbcUtil() {
		if (jdbcUtil == null) {
			jdbcUtil = (JdbcUtil) ContextUtil.getBean("jdbcUtil");
		}
		return jdbcUtil;
	}
	
	@Override
	public void business() throws Exception {
		/**
		 * 1.从请求申请队列中获得企业申请的请求。
		 * 2.根据业务代码选择对应的handler 进行处理
		 * 3.根据handler返回的业务查询结果，发送对应的结果通知
		 */
		parseBisExcInfo();

	}

	private synchronized void parseBisExcInfo(){
		//从数据库中获得对应的模型对象
		List<BisExcInfo> bisExcInfoList = queryBisExcInfo("3");
		// queryBisExcInfo never returns null, so an empty list simply ends the run without
		// touching the table.
		if(bisExcInfoList!=null&&bisExcInfoList.size()>0){
			//1、将业务状态调整为处理中
			for(BisExcInfo bisExcInfo:bisExcInfoList){
				//更新状态为执行中
				this.getJdbcUtil().execute(update_bis_exc,"4",bisExcInfo.getSERIAL_ID());
				//2、查询明细数据
				int voucherType = bisExcInfo.getVOUCHER_TYPE();
				// Only batch types 2 and 3 get a detail list; other types reach the handler
				// without one being set here.
				if(voucherType==2||voucherType==3){
					//批量业务，那么查询对应的单据列表
					List<BisExcDetail> bisExcDetailList = queryBisExcDetail(bisExcInfo.getSERIAL_ID());
					bisExcInfo.setDetailList(bisExcDetailList);
				}
				//3、根据业务明细和单据代码进行处理
				try{
					// Any exception from the handler or the message send is printed, the row is set
					// to status 7 (处理错误) and the loop moves on to the next row; no message is
					// sent for that row.
					String tradeInfo = UnifyHandler.execute(bisExcInfo);
					//4、根据执行结果发送消息
					PlatformUtil.sendTradeMessage(bisExcInfo.getCORP_CODE(), bisExcInfo.getBIF_CODE(), bisExcInfo.getBILL_CODE(), tradeInfo);
				}catch(Exception e){
					e.printStackTrace();
					//处理失败，更新状态为处理错误
					this.getJdbcUtil().execute(update_bis_exc,"7",bisExcInfo.getSERIAL_ID());
				}
			}
		}
	}
	
	//获得单据主信息
	private List<BisExcInfo> queryBisExcInfo(String voucherStat){
		// Builds one BisExcInfo per matching row; a null select result gives an empty list.
		List<Map> dataList = this.getJdbcUtil().select(query_bis_exc, voucherStat);
		List<BisExcInfo> result = new ArrayList<BisExcInfo>();
		if(dataList!=null){
			for(Map dataMap:dataList){
				BisExcInfo entity = new BisExcInfo();
				//特殊处理查询类业务，查询出企业子账户代码
				String bifCode = EntityUtil.getStringValue(dataMap, "BIF_CODE");
				String corpCode = EntityUtil.getStringValue(dataMap, "CORP_CODE");
				String payerAccNo = EntityUtil.getStringValue(dataMap, "PAYER_ACC_NO");
				// For business code 9005, busiNo is the specialCode from bus_account_info for this
				// corporation and payer account, or an empty string when no account row exists.
				// For other codes busiNo is not set here.
				if("9005".equals(bifCode)){
					Map map = this.getJdbcUtil().getMapObject(query_acc_info, corpCode,payerAccNo);
					String busiNo = "";
					if(map!=null){
						busiNo = EntityUtil.getStringValue(map, "specialCode");
					}
					entity.setBusiNo(busiNo);
				}
				// SERIAL_ID is the key later used to update the row's status and to load its
				// details.
				entity.setSERIAL_ID(EntityUtil.getStringValue(dataMap, "SERIAL_ID"));
				entity.setCORP_CODE(corpCode);
				entity.setBILL_CODE(EntityUtil.getStringValue(dataMap, "BILL_CODE"));
				entity.setBIF_CODE(bifCode);
				entity.setPAYER_ACC_NO(payerAccNo);
				entity.setPAYER_BANK_NAME(EntityUtil.getStringValue(dataMap, "PAYER_BANK_NAME"));
				entity.setPAYER_ACC_NAME(EntityUtil.getStringValue(dataMap, "PAYER_ACC_NAME"));
				entity.setPAYER_PROV(EntityUtil.getStringValue(dataMap, "PAYER_PROV"));
				entity.setPAYER_CITY(EntityUtil.getStringValue(dataMap, "PAYER_CITY"));
				entity.setPAYEE_ACC_NO(EntityUtil.getStringValue(dataMap, "PAYEE_ACC_NO"));
				entity.setPAYEE_BANK(EntityUtil.getStringValue(dataMap, "PAYEE_BANK"));
				entity.setPAYEE_NAME(EntityUtil.getStringValue(dataMap, "PAYEE_NAME"));
				entity.setPAYEE_PROV(EntityUtil.getStringValue(dataMap, "PAYEE_PROV"));
				entity.setPAYEE_CITY(EntityUtil.getStringValue(dataMap, "PAYEE_CITY"));
				entity.setPAYEE_BANKNO(EntityUtil.getStringValue(dataMap, "PAYEE_BANKNO"));
				// Integer, double and date columns go through EntityUtil's typed getters, which
				// decide how null or missing columns are read.
				entity.setURGENCY_FLAG(EntityUtil.getIntegerValue(dataMap, "URGENCY_FLAG"));
				entity.setDIF_BANK(EntityUtil.getIntegerValue(dataMap, "DIF_BANK"));
				entity.setAREA_SIGN(EntityUtil.getIntegerValue(dataMap, "AREA_SIGN"));
				entity.setTRADE_AMT(EntityUtil.getDoubleValue(dataMap, "TRADE_AMT"));
				entity.setCUR_CODE(EntityUtil.getStringValue(dataMap, "CUR_CODE"));
				entity.setABS_INFO(EntityUtil.getStringValue(dataMap, "ABS_INFO"));
				entity.setUSE_FOR(EntityUtil.getStringValue(dataMap, "USE_FOR"));
				entity.setPOST_SCRIPT(EntityUtil.getStringValue(dataMap, "POST_SCRIPT"));
				entity.setVERIFY_STR(EntityUtil.getStringValue(dataMap, "VERIFY_STR"));
				entity.setPOLICY_CODE(EntityUtil.getStringValue(dataMap, "POLICY_CODE"));
				entity.setVOUCHER_TYPE(EntityUtil.getIntegerValue(dataMap, "VOUCHER_TYPE"));
				entity.setVOUCHER_STAT(EntityUtil.getIntegerValue(dataMap, "VOUCHER_STAT"));
				entity.setREQ_DATE(EntityUtil.getDateValue(dataMap, "REQ_DATE"));
				entity.setTRANS_TIME(EntityUtil.getDateValue(dataMap, "TRANS_TIME"));
				entity.setRETURN_TIME(EntityUtil.getDateValue(dataMap, "RETURN_TIME"));
				entity.setRETURN_MSG(EntityUtil.getStringValue(dataMap, "RETURN_MSG"));
				entity.setPRIVATE_FLAG(EntityUtil.getIntegerValue(dataMap, "PRIVATE_FLAG"));
				entity.setBALANCE_FLAG(EntityUtil.getIntegerValue(dataMap, "BALANCE_FLAG"));
				result.add(entity);
			}
		}
		return result;
	}
	
	//获得业务单据明细
	private List<BisExcDetail> queryBisExcDetail(String serialID){
		// Loads every detail row sharing the header's serial_id; if none is found, the empty list
		// is still set on the header.
		List<Map> dataList = this.getJdbcUtil().select(query_bis_exc_dtl, serialID);
		List<BisExcDetail> result = new ArrayList<BisExcDetail>();
		if(dataList!=null){
			for(Map dataMap:dataList){
				BisExcDetail entity = new BisExcDetail();
				// Detail rows carry only payee-side fields plus amount, status and return data;
				// the payer fields live on the header.
				entity.setDETAIL_ID(EntityUtil.getStringValue(dataMap, "DETAIL_ID"));
				entity.setSERIAL_ID(EntityUtil.getStringValue(dataMap, "SERIAL_ID"));
				entity.setCORP_CODE(EntityUtil.getStringValue(dataMap, "CORP_CODE"));
				entity.setBILL_CODE(EntityUtil.getStringValue(dataMap, "BILL_CODE"));
				entity.setPAYEE_ACC_NO(EntityUtil.getStringValue(dataMap, "PAYEE_ACC_NO"));
				entity.setPAYEE_BANK(EntityUtil.getStringValue(dataMap, "PAYEE_BANK"));
				entity.setPAYEE_NAME(EntityUtil.getStringValue(dataMap, "PAYEE_NAME"));
				entity.setPAYEE_PROV(EntityUtil.getStringValue(dataMap, "PAYEE_PROV"));
				entity.setPAYEE_CITY(EntityUtil.getStringValue(dataMap, "PAYEE_CITY"));
				entity.setPAYEE_BANKNO(EntityUtil.getStringValue(dataMap, "PAYEE_BANKNO"));
				entity.setDIF_BANK(EntityUtil.getIntegerValue(dataMap, "DIF_BANK"));
				entity.setAREA_SIGN(EntityUtil.getIntegerValue(dataMap, "AREA_SIGN"));
				entity.setTRADE_AMT(EntityUtil.getDoubleValue(dataMap, "TRADE_AMT"));
				entity.setUSE_FOR(EntityUtil.getStringValue(dataMap, "USE_FOR"));
				entity.setVOUCHER_TYPE(EntityUtil.getIntegerValue(dataMap, "VOUCHER_TYPE"));
				entity.setVOUCHER_STAT(EntityUtil.getIntegerValue(dataMap, "VOUCHER_STAT"));
				entity.setTRANS_TIME(EntityUtil.getDateValue(dataMap, "TRANS_TIME"));
				entity.setRETURN_TIME(EntityUtil.getDateValue(dataMap, "RETURN_TIME"));
				entity.setRETURN_MSG(EntityUtil.getStringValue(dataMap, "RETURN_MSG"));
				result.add(entity);
			}
		}
		return result;
	}
}
