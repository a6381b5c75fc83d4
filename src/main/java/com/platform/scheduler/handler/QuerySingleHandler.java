/*
 * Builds the outbound query message that asks a bank channel for the result of one single payment
 * bill, as an abstract base whose subclasses only name the trade. business copies the bill's
 * routing codes, payer and payee details, amount and flags from a BisExcInfo into the head and
 * data sections of a MessageBean and returns the text produced by toMessage. The query gets a
 * fresh serial id in its head, while the bill's own serial id travels in the data as
 * queryCmdSerialId, tying the query back to the trade it asks about.
 */
package com.platform.scheduler.handler;

import com.platform.entity.BisExcInfo;
import com.platform.entity.MessageBean;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;

/**
 * 查询零星文件
 */
public abstract class QuerySingleHandler extends BaseHandler {
    /**
     * Supplies the tradeName head value, the only thing a concrete subclass has to decide.
     */
    public abstract String getTradeName();

    public String business(BisExcInfo bisExcInfo) throws Exception {
        MessageBean message = new MessageBean();
        message.addHead("tradeName", getTradeName());
        message.addHead("msgType", "query");
        // A new id on every call, so repeated queries for the same bill carry different head
        // serial ids while queryCmdSerialId stays the same.
        message.addHead("serialId", EntityUtil.createSerialID());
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
        // The stored amount passes through EntityUtil.parserMoney rather than being sent as held
        // on the bill.
        message.addData("amt", EntityUtil.parserMoney(bisExcInfo.getTRADE_AMT()));
        message.addData("cur", bisExcInfo.getCUR_CODE());
        message.addData("usefor", bisExcInfo.getUSE_FOR());
        message.addData("postScript", bisExcInfo.getPOST_SCRIPT());
        message.addData("remark", bisExcInfo.getABS_INFO());
        message.addData("urgencyFlag", bisExcInfo.getURGENCY_FLAG());
        message.addData("difBankFlag", bisExcInfo.getDIF_BANK());
        message.addData("difAreaFlag", bisExcInfo.getAREA_SIGN());
        message.addData("privateFlag", bisExcInfo.getPRIVATE_FLAG());
        message.addData("balanceFlag", bisExcInfo.getBALANCE_FLAG());
        message.addData("checkstr", bisExcInfo.getVERIFY_STR());
        return message.toMessage();
    }
}
