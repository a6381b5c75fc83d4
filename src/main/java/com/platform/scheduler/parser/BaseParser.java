/*
 * Base class for the receipt parsers, giving them lazy access to the JdbcUtil bean and shared
 * writes to the task info and account record tables. updateTaskInfo records when and with what
 * result a task last ran. The account record methods keep one row per corp, account and trade
 * date, holding four query flags that start at -1; saveOrUpdateAccountRecord creates that row on
 * demand and sets one flag, while the initialAccountRecord overloads set a flag only on rows where
 * it is still -1.
 */
package com.platform.scheduler.parser;

import com.platform.toolkit.ContextUtil;
import com.platform.toolkit.DateUtil;
import com.platform.toolkit.JdbcUtil;

import java.util.Date;

/**
 * 所有对报文回执解析都继承这个基类
 *
 */
public class BaseParser {

    /**
     * Filled on first call to getJdbcUtil from the application context bean named jdbcUtil and
     * reused afterwards.
     */
    private JdbcUtil jdbcUtil;

    protected static String updateTaskInfo = "update cms_task_info set lastRunTime=?,lastRunInfo=? where corpCode=? and bankCode=? and taskCode=?";

    public JdbcUtil getJdbcUtil() {
        if (jdbcUtil == null) {
            jdbcUtil = (JdbcUtil) ContextUtil.getBean("jdbcUtil");
        }
        return jdbcUtil;
    }

    /**
     * 更新任务执行情况
     */
    protected void updateTaskInfo(String corpCode, String bankCode, String taskCode, String lastRunTime, String lastRunInfo) {
        // lastRunTime arrives as text and is converted with DateUtil.getSignDate before being
        // stored.
        getJdbcUtil().execute(updateTaskInfo, DateUtil.getSignDate(lastRunTime), lastRunInfo, corpCode, bankCode, taskCode);
    }

    /**
     * 未实现,始终返回null
     */
    public Date getDateTime(String date) {
        return null;
    }


    private static String select_account_record = "SELECT count(*) FROM bus_account_record WHERE linkUUID=?";
    private static String insert_account_record = "INSERT INTO bus_account_record (linkUUID,corpCode,accountCode,tradeDate,recordCode,curBalFlag,hisBalFlag,curDtlFlag,hisDtlFlag) VALUES (?, ?, ?, ?, ?, -1, -1, -1, -1)";

    /**
     * 保存账户索引并更新查询标记位状态
     * @param corpCode		账户所属账套号
     * @param accountCode	银行账号
     * @param tradeDate		交易日期
     * @param updateContent	更新查询标记位内容：hisDtlFlag、curDtlFlag、hisBalFlag、curBalFlag
     * @param updateValue	查询标记位的值
     */
    public void saveOrUpdateAccountRecord(String corpCode, String accountCode, String tradeDate, String updateContent, int updateValue) {
        // The row key joins the three values with underscores; corp C1, account A9 and trade date
        // 123 give C1_A9_123.
        String linkUUID = corpCode + "_" + accountCode + "_" + tradeDate;
        int count = getJdbcUtil().count(select_account_record, linkUUID);
        if (count == 0) {
            // A new row stores the trade date again as an integer recordCode, so tradeDate must be
            // all digits and fit in an int, and all four flags start at -1.
            getJdbcUtil().execute(insert_account_record, linkUUID, corpCode, accountCode, tradeDate, Integer.parseInt(tradeDate));
        }
        // updateContent is placed into the SQL text as a column name, so it must be one of the
        // four flag columns.
        getJdbcUtil().execute("UPDATE bus_account_record SET " + updateContent + "=? WHERE linkUUID=?", updateValue, linkUUID);
    }

    /**
     * 初始化账户对账记录表（bus_account_record）
     * @param updateContent	更新查询标记位内容：hisDtlFlag、curDtlFlag、hisBalFlag、curBalFlag
     * @param updateValue	查询标记位的值
     */
    public void initialAccountRecord(String corpCode, String accountCode, String updateContent, int updateValue) {
        // Only today's rows, with the date formatted by DateUtil.formatDate, and only flags still
        // at -1 are changed, so a flag already set is kept.
        String sql = "UPDATE bus_account_record SET " + updateContent + "=? WHERE corpCode=? AND accountCode=? AND tradeDate=? AND " + updateContent + "=-1";
        getJdbcUtil().execute(sql, updateValue, corpCode, accountCode, DateUtil.formatDate(new Date()));
    }

    /**
     * 初始化账户对账记录表（bus_account_record）
     * @param startDate		开始日期
     * @param endDate		结束日期
     * @param updateContent	更新查询标记位内容：hisDtlFlag、curDtlFlag、hisBalFlag、curBalFlag
     */
    public void initialAccountRecord(String corpCode, String accountCode, String startDate, String endDate, String updateContent) {
        // Both bounds are turned into integers and compared with recordCode, which
        // saveOrUpdateAccountRecord fills from the integer value of the trade date; the range is
        // inclusive at both ends.
        Integer startDateValue = Integer.valueOf(DateUtil.convertDateToDay(startDate));
        Integer endDateValue = Integer.valueOf(DateUtil.convertDateToDay(endDate));
        // Resets to 0 only those flags still at -1, leaving rows already marked untouched.
        String sql = "UPDATE bus_account_record SET " + updateContent + "=0 WHERE corpCode=? AND accountCode=? AND recordCode>=? AND recordCode<=? AND " + updateContent + "=-1";
        getJdbcUtil().execute(sql, corpCode, accountCode, startDateValue, endDateValue);
    }

}
