/*
 * Builds a trade message (msgType "trade") for a batch payment record. The head is filled from the
 * record and from the trade name that each subclass supplies. The data section gets payer fields
 * and the total amount, and the loop section gets one indexed group per detail row. MessageBean
 * gathers these three sections, and toMessage renders them as the returned XML.
 */
package com.platform.scheduler.handler;

import com.platform.entity.BisExcDetail;
import com.platform.entity.BisExcInfo;
import com.platform.entity.MessageBean;
import com.platform.toolkit.CheckUtil;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;

import java.util.List;

/**
 * <p>Title: 银企直联批量支付处理抽象类</p>
 */
public abstract class BatchHandler extends BaseHandler {
    /**
     * 处理业务逻辑
     *
     * @param bisExcInfo
     * @return xml
     */
    @Override
    public String business(BisExcInfo bisExcInfo) throws Exception {
        MessageBean messageBean = new MessageBean();
        // head
        messageBean.addHead("tradeName", this.getTradeName());
        messageBean.addHead("msgType", "trade");
        // The record's SERIAL_ID is sent both as the head serialId and as the data field
        // queryCmdSerialId.
        messageBean.addHead("serialId", bisExcInfo.getSERIAL_ID());
        messageBean.addHead("sendTime", DateUtil.getSignDate());
        messageBean.addHead("corpCode", bisExcInfo.getCORP_CODE());
        // canalCode is taken from the record's BIF_CODE.
        messageBean.addHead("canalCode", bisExcInfo.getBIF_CODE());
        messageBean.addHead("billCode", bisExcInfo.getBILL_CODE());
        messageBean.addHead("voucherType", bisExcInfo.getVOUCHER_TYPE());
        // data
        messageBean.addData("queryCmdSerialId", bisExcInfo.getSERIAL_ID());
        messageBean.addData("tradeDate", DateUtil.getSignDate());
        messageBean.addData("agntcn", bisExcInfo.getAgntcn());
        messageBean.addData("payerAccNo", bisExcInfo.getPAYER_ACC_NO());
        messageBean.addData("payerAccName", bisExcInfo.getPAYER_ACC_NAME());
        messageBean.addData("payerOpenBranchName", bisExcInfo.getPAYER_BANK_NAME());
        messageBean.addData("payerProv", bisExcInfo.getPAYER_PROV());
        messageBean.addData("payerCity", bisExcInfo.getPAYER_CITY());
        messageBean.addData("cur", bisExcInfo.getCUR_CODE());
        // Like each detail amount below, the total goes through EntityUtil.parserMoney before it
        // is added.
        messageBean.addData("amt", EntityUtil.parserMoney(bisExcInfo.getTRADE_AMT()));
        // busiNo is added only when non-empty, so the element is left out entirely otherwise.
        if (CheckUtil.isNotEmpty(bisExcInfo.getBusiNo())) {
            messageBean.addData("busiNo", bisExcInfo.getBusiNo());
        }

        // An empty detail list produces no loop groups; the list itself must not be null.
        List<BisExcDetail> detailList = bisExcInfo.getDetailList();
        for (int i = 0; i < detailList.size(); i++) {

            BisExcDetail detail = detailList.get(i);
            // The loop index i keeps one detail's fields together: two details give groups 0 and
            // 1, each with the same eleven field names.
            messageBean.addLoop(i, "detailId", detail.getDETAIL_ID());
            messageBean.addLoop(i, "payeeAccNo", detail.getPAYEE_ACC_NO());
            messageBean.addLoop(i, "payeeAccName", detail.getPAYEE_NAME());
            messageBean.addLoop(i, "payeeOpenBranchName", detail.getPAYEE_BANK());
            messageBean.addLoop(i, "payeeProv", detail.getPAYEE_PROV());
            messageBean.addLoop(i, "payeeCity", detail.getPAYEE_CITY());
            messageBean.addLoop(i, "payeeBankNo", detail.getPAYEE_BANKNO());
            messageBean.addLoop(i, "amt", EntityUtil.parserMoney(detail.getTRADE_AMT()));
            messageBean.addLoop(i, "usefor", detail.getUSE_FOR());
            messageBean.addLoop(i, "difBankFlag", detail.getDIF_BANK());
            messageBean.addLoop(i, "difAreaFlag", detail.getAREA_SIGN());
        }

        return messageBean.toMessage();
    }

    /**
     * 获取交易信息
     *
     * @return
     */
    public abstract String getTradeName();
}
