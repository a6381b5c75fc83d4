/*
 * Builds an account query message (msgType "account") from a BankAccount, so it takes no
 * BisExcInfo and does not extend BaseHandler. The head gets the subclass's trade name, a fresh
 * UUID as serialId, and the account's corpCode and canalCode. The data section lists the account
 * fields. Subclasses supply the trade name and a start date, which decides whether a date range is
 * sent.
 */
package com.platform.scheduler.handler;

import com.platform.entity.BankAccount;
import com.platform.entity.MessageBean;
import com.platform.toolkit.CheckUtil;
import com.platform.toolkit.DateUtil;
import com.platform.external.tooklit.EntityUtil;

import java.util.Date;

/**
 * <p>Title: 账户相关查询</p>
 * <P>账户查询</P>
 */
public abstract class QueryHandler {

    /**
     * 处理业务逻辑
     * @param bankAccount
     * @return xml
     */
    public String business(BankAccount bankAccount) {

        MessageBean messageBean = new MessageBean();

        // head
        messageBean.addHead("tradeName", this.getTradeName());
        messageBean.addHead("msgType", "account");
        messageBean.addHead("serialId", EntityUtil.getUUID());
        messageBean.addHead("sendTime", DateUtil.getSignDate());
        messageBean.addHead("corpCode", bankAccount.getCorpCode());
        messageBean.addHead("canalCode", bankAccount.getCanalCode());

        // data
        messageBean.addData("accNo", bankAccount.getAccountCode());
        messageBean.addData("accName", bankAccount.getAccountName());
        messageBean.addData("openBranchName", bankAccount.getBankName());
        messageBean.addData("prov", bankAccount.getProvName());
        messageBean.addData("city", bankAccount.getCityName());
        messageBean.addData("cur", bankAccount.getCurrencyCode());

        // 将查询日期拼接加入
        if (CheckUtil.isNotEmpty(this.getStartDate())) {
            messageBean.addData("startDate", this.getStartDate());
            messageBean.addData("endDate", DateUtil.formatDate(new Date()));
        }
        return messageBean.toMessage();
    }

    /**
     * 获取交易信息
     *
     * @return
     */
    public abstract String getTradeName();

    /**
     * 获取开始时间
     *
     * @return
     */
    public abstract String getStartDate();
}
