/*
 * Builds the outbound trade message that submits one single payment bill to a bank channel, as an
 * abstract base whose subclasses only name the trade. business fills a MessageBean head and data
 * section from a BisExcInfo and returns the text from toMessage. Unlike the query built in
 * QuerySingleHandler, this message is marked msgType trade and reuses the bill's own serial id in
 * the head, so a later query that sends that id as queryCmdSerialId refers back to this
 * submission.
 */
package com.platform.scheduler.handler;

import com.platform.entity.BisExcInfo;
import com.platform.entity.MessageBean;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;

/**
 * 上传零星文件
 */
public abstract class SingleHandler extends BaseHandler {
    /**
     * Supplies the tradeName head value that tells the receiving side which kind of single payment
     * is submitted.
     */
    public abstract String getTradeName();

    public String business(BisExcInfo bisExcInfo) throws Exception {
        MessageBean message = new MessageBean();
        message.addHead("tradeName", getTradeName());
        message.addHead("msgType", "trade");
        // The head serial id is the bill's stored SERIAL_ID rather than a generated one, so the
        // same id appears here and in queryCmdSerialId below.
        message.addHead("serialId", bisExcInfo.getSERIAL_ID());
        message.addHead("sendTime", DateUtil.getSignDate());
        message.addHead("corpCode", bisExcInfo.getCORP_CODE());
        message.addHead("canalCode", bisExcInfo.getBIF_CODE());
        message.addHead("billCode", bisExcInfo.getBILL_CODE());
        message.addHead("voucherType", bisExcInfo.getVOUCHER_TYPE());
        message.addHead("urgentLevel", 4);
        message.addData("queryCmdSerialId", bisExcInfo.getSERIAL_ID());
        message.addData("tradeDate", DateUtil.getSignDate());
        message.addData("payerAccNo", bisExcInfo.getPAYER_ACC_NO());
        message.addData("payerAccName", bisExcInfo.getPAYER_ACC_NAME());
        message.addData("payerOpenBranchName", bisExcInfo.getPAYER_BANK_NAME());
        message.addData("payerProv", bisExcInfo.getPAYER_PROV());
        message.addData("payerCity", bisExcInfo.getPAYER_CITY());
        message.addData("payeeAccNo", bisExcInfo.getPAYEE_ACC_NO());
        message.addData("payeeAccName", bisExcInfo.getPAYEE_NAME());
        message.addData("payeeOpenBranchName", bisExcInfo.getPAYEE_BANK());
        message.addData("payeeProv", bisExcInfo.getPAYEE_PROV());
        message.addData("payeeCity", bisExcInfo.getPAYEE_CITY());
        message.addData("payeeBankNo", bisExcInfo.getPAYEE_BANKNO());
        // The stored amount is converted through EntityUtil.parserMoney before it is placed in the
        // data section.
        message.addData("amt", EntityUtil.parserMoney(bisExcInfo.getTRADE_AMT()));
        message.addData("cur", bisExcInfo.getCUR_CODE());
        message.addData("usefor", bisExcInfo.getUSE_FOR());
        message.addData("postScript", bisExcInfo.getPOST_SCRIPT());
        message.addData("remark", bisExcInfo.getABS_INFO());
        message.addData("urgencyFlag", bisExcInfo.getURGENCY_FLAG());
        message.addData("difBankFlag", bisExcInfo.getDIF_BANK());
        message.addData("difAreaFlag", bisExcInfo.getAREA_SIGN());
        message.addData("privateFlag", bisExcInfo.getPRIVATE_FLAG());
        message.addData("checkstr", bisExcInfo.getVERIFY_STR());
        message.addData("balanceFlag", bisExcInfo.getBALANCE_FLAG());
        return message.toMessage();
    }
}
