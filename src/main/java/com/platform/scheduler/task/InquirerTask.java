/*
 * Polls due bis_exc records and, for each one old enough, asks UnifyHandler.query for its trade
 * info and passes the answer to PlatformUtil.sendQueryMessage. business runs parseBisExcInfo. That
 * method gets rows with voucher_stat "1" through queryBisExcInfo, attaches detail rows from
 * queryBisExcDetail for voucher types 2 and 3, and rewrites each row's query_time. Both selects
 * compare query_time against the run's cutoff, so the rewrite decides when the same row is picked
 * again. A query is sent only once at least 30 whole minutes have passed since the row's return
 * time.
 */
package com.platform.scheduler.task;

import com.platform.entity.BisExcDetail;
import com.platform.entity.BisExcInfo;
import com.platform.scheduler.handler.UnifyHandler;
import com.platform.toolkit.CheckUtil;
import com.platform.toolkit.ConfigUtil;
import com.platform.toolkit.ContextUtil;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;
import com.platform.toolkit.JdbcUtil;
import com.platform.toolkit.PlatformUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class InquirerTask extends BaseTask {
    /**
     * Bean named jdbcUtil, fetched from ContextUtil on first use; read it through getJdbcUtil,
     * which fills it.
     */
    private JdbcUtil jdbcUtil;
    /**
     * Chosen when serviceBankFlag is "1": due rows whose bif_code equals the configured
     * serviceCanalCode, newest trans_time first.
     */
    private static final String query_bis_exc1 = "select * from bis_exc where voucher_stat=? and query_time<=? and bif_code =? " +
            " order by trans_time desc ";
    /**
     * Chosen for any other serviceBankFlag, including a missing one: due rows whose bif_code
     * differs from serviceCanalCode.
     */
    private static final String query_bis_exc0 = "select * from bis_exc where voucher_stat=? and query_time<=? and bif_code <>? " +
            " order by trans_time desc ";
    private static final String query_bis_exc_dtl = "select * from bis_exc_dtl where serial_id=?";

    /**
     * Rewrites only query_time, the column both selects compare against the run's cutoff.
     */
    private static final String update_bis_exc = "update bis_exc set query_time=? where serial_id=?";

    /**
     * Looks the bean up once and caches it in the field; later calls reuse it.
     */
    public JdbcUtil getJdbcUtil() {
        if (jdbcUtil == null) {
            jdbcUtil = (JdbcUtil) ContextUtil.getBean("jdbcUtil");
        }
        return jdbcUtil;
    }

    @Override
    public void business() throws Exception {
        parseBisExcInfo();
    }

    /**
     * Synchronized, so two runs on the same instance cannot select and update rows at the same
     * time.
     */
    private synchronized void parseBisExcInfo() {
        // Selects rows with voucher_stat "1" whose query_time is not later than
        // DateUtil.getDate(); queryBisExcInfo returns an empty list, never null, when nothing
        // matches.
        List<BisExcInfo> bisExcInfoList = queryBisExcInfo("1", DateUtil.getDate());
        if (bisExcInfoList != null && bisExcInfoList.size() > 0) {
            for (BisExcInfo bisExcInfo : bisExcInfoList) {
            	 int voucherType = bisExcInfo.getVOUCHER_TYPE();
                 // Only voucher types 2 and 3 get a detail list here; other types go on without
                 // one.
                 if (voucherType==2 || voucherType==3) {
                	 if ("9102".equals(bisExcInfo.getBIF_CODE())) {
    					 
    					// A 9102 row missing agntcn or bachno is skipped before its query_time is
    					// rewritten, so it stays due and is selected again on every run until both
    					// fields are filled.
    					if(CheckUtil.isEmpty(bisExcInfo.getAgntcn())||CheckUtil.isEmpty(bisExcInfo.getBachno())){
    						continue;
    					}
                    }
                    List<BisExcDetail> bisExcDetailList = queryBisExcDetail(bisExcInfo.getSERIAL_ID());
                    bisExcInfo.setDetailList(bisExcDetailList);
                }
                // The new query_time is stored before the 30-minute check, so a row still too
                // recent to query is also put off until the select's cutoff reaches the value from
                // DateUtil.getDelayMinute(5).
                getJdbcUtil().execute(update_bis_exc, DateUtil.getDelayMinute(5), bisExcInfo.getSERIAL_ID());
                try {
                	// Formatting to yyyyMMddHHmm and parsing back drops seconds and milliseconds,
                	// so both times are compared in whole minutes: a return time of 10:05:59
                	// becomes 10:05 and a current time of 10:35:01 becomes 10:35, exactly 30
                	// minutes, which passes the check.
                	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                    long return_time = sdf.parse(sdf.format(bisExcInfo.getRETURN_TIME())).getTime();
                    long current_time = sdf.parse(sdf.format(new Date())).getTime();
                    if (current_time - return_time >= 30L * 60L * 1000L) { //是否超过30分钟
                    	// The row, with any detail list attached above, goes to
                    	// UnifyHandler.query, and its result is sent with the row's corp, bif and
                    	// bill codes.
                    	String tradeInfo = UnifyHandler.query(bisExcInfo);
                    	PlatformUtil.sendQueryMessage(bisExcInfo.getCORP_CODE(), bisExcInfo.getBIF_CODE(), bisExcInfo.getBILL_CODE(), tradeInfo);
                    }
                } catch (Exception e) {
                    // A null return time, a parse failure or an error from the query or send is
                    // printed here and the loop goes on with the next row; the query_time update
                    // above stays in place.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads serviceCanalCode and serviceBankFlag from configuration on every call, picks one of
     * the two selects, and copies each returned map into a BisExcInfo.
     */
    private List<BisExcInfo> queryBisExcInfo(String voucherStat, Date queryTime) {
    	// 应用编码
		String serviceCanalCode = ConfigUtil.getConfigByName("serviceCanalCode");
		String serviceBankFlag = ConfigUtil.getConfigByName("serviceBankFlag");
    	List<Map> dataList = null;
		if ("1".equals(serviceBankFlag)) {
			dataList = getJdbcUtil().select(query_bis_exc1, voucherStat, queryTime, serviceCanalCode);
		} else {
			dataList = getJdbcUtil().select(query_bis_exc0, voucherStat, queryTime, serviceCanalCode);
		}
        List<BisExcInfo> result = new ArrayList<BisExcInfo>();
        // A null result from select yields an empty list.
        if (dataList != null) {
            for (Map dataMap : dataList) {
                BisExcInfo entity = new BisExcInfo();
                entity.setSERIAL_ID(EntityUtil.getStringValue(dataMap, "SERIAL_ID"));
                entity.setCORP_CODE(EntityUtil.getStringValue(dataMap, "CORP_CODE"));
                entity.setBILL_CODE(EntityUtil.getStringValue(dataMap, "BILL_CODE"));
                entity.setBIF_CODE(EntityUtil.getStringValue(dataMap, "BIF_CODE"));
                entity.setPAYER_ACC_NO(EntityUtil.getStringValue(dataMap, "PAYER_ACC_NO"));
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
                // agntcn and bachno are read under lowercase keys while every other column uses
                // uppercase.
                entity.setAgntcn(EntityUtil.getStringValue(dataMap, "agntcn"));
                entity.setBachno(EntityUtil.getStringValue(dataMap, "bachno"));
                entity.setBANKSERIALID(EntityUtil.getStringValue(dataMap, "BANKSERIALID"));
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Loads every bis_exc_dtl row for one serial id into BisExcDetail objects; no rows or a null
     * select result gives an empty list.
     */
    private List<BisExcDetail> queryBisExcDetail(String serialID) {
        List<Map> dataList = getJdbcUtil().select(query_bis_exc_dtl, serialID);
        List<BisExcDetail> result = new ArrayList<BisExcDetail>();
        if (dataList != null) {
            for (Map dataMap : dataList) {
                BisExcDetail entity = new BisExcDetail();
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
