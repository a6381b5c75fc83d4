/*
 * Handles the bank's receipt for an uploaded batch file. It reads the serial id, corp, voucher
 * type, channel, bank return code and message and batch number from the message, records a bill
 * track entry, then marks the exchange rows as awaiting confirmation with a query time one minute
 * ahead so a result query follows. Salary (type 3) and summary (type 2) bills also get status 70
 * and the batch number on their own tables. Task run info and logs are written last; any exception
 * is printed and yields false.
 */
package com.platform.scheduler.parser;

import com.platform.toolkit.DateUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.PlatformUtil;
import com.platform.toolkit.XmlUtil;

import java.util.Date;

/**
 * 上传文件回执解析器
 */
public class BatchPayOffParser extends BaseParser {
    private static String update_bis_exc = "update bis_exc set voucher_stat=?,return_time=?,return_msg=?,query_time=?,bachno=? where serial_id=? and corp_code=?";
    private static String update_bis_exc_dtl = "update bis_exc_dtl set voucher_stat=?,return_time=?,return_msg=? where serial_id=? and corp_code=?";
    private static String update_salary_info = "update bus_salary_info set billStatus=?,bachno=? where corpCode=? and billCode=?";
    private static String update_salary_dtl = "update bus_salary_detail set billStatus=? where corpCode=? and billCode=?";
    private static String update_summary_info = "update bus_summary_info set billStatus=? ,bachno=? where corpCode=? and billCode=?";
    private static String update_summary_dtl = "update bus_summary_detail set billStatus=? where corpCode=? and billCode=?";

    public boolean execute(String message) {
        try {
            String serialId = XmlUtil.splitValue(message, "<serialId>", "</serialId>");
            String corpCode = XmlUtil.splitValue(message, "<corpCode>", "</corpCode>");
            String voucherType = XmlUtil.splitValue(message, "<voucherType>", "</voucherType>");
            String canalCode = XmlUtil.splitValue(message, "<canalCode>", "</canalCode>");
            String sendTime = XmlUtil.splitValue(message, "<sendTime>", "</sendTime>");
            String returnCode = XmlUtil.splitValue(message, "<bankRetCode>", "</bankRetCode>");
            String returnMsg = XmlUtil.splitValue(message, "<bankRetMsg>", "</bankRetMsg>");
            String billCode = XmlUtil.splitValue(message, "<billCode>", "</billCode>");
            String bachno = XmlUtil.splitValue(message, "<bachno>", "</bachno>");
            // The bill track entry is written before the voucher type is parsed, so it remains
            // even if parsing later fails.
            PlatformUtil.insertBillTrack(null, corpCode, billCode, "付款", "银行已处理，等待确认交易结果", message);
            //voucherType 记录上传单据的类型，2汇总，3代发
            int vcType = Integer.parseInt(voucherType);
            //当上传文件回执成功代表银行已处理，那么就将单据的状态设置为确认中，来等待查询处理
            getJdbcUtil().execute(update_bis_exc, "1", new Date(), "(" + returnCode + ")" + returnMsg, DateUtil.getDelayMinute(1), bachno, serialId, corpCode);
            getJdbcUtil().execute(update_bis_exc_dtl, "1", new Date(), "(" + returnCode + ")" + returnMsg, serialId, corpCode);
            //更新对公单据的状态和批次号
            if (3 == vcType) {
                getJdbcUtil().execute(update_salary_info, 70, bachno, corpCode, billCode);
                getJdbcUtil().execute(update_salary_dtl, 70, corpCode, billCode);
            } else if (2 == vcType) {
                getJdbcUtil().execute(update_summary_info, 70, bachno, corpCode, billCode);
                getJdbcUtil().execute(update_summary_dtl, 70, corpCode, billCode);
            }
            // The channel code serves as bankCode and the fixed task code Trade identifies the
            // upload task.
            updateTaskInfo(corpCode, canalCode, "Trade", sendTime, "(" + returnCode + ")" + returnMsg);
            LogUtil.writeMessage(corpCode, "batchPayOff", message);
            LogUtil.writeTrade(corpCode, XmlUtil.getBillCode(message), "解析报文结束:单据设置为等待结果查询,一分钟后运行发送查询结果指令！(" + returnCode + ")" + returnMsg);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
