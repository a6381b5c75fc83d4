/*
 * Supplies "QueryTransfer", the same trade name QueryFirstHandler uses, to QuerySingleHandler.
 */
package com.platform.scheduler.handler;

/**
 * <p>Title: 第三方支付查询</p>
 */
public class QueryPaymentHandler extends QuerySingleHandler {

    /**
     * 获取交易信息
     *
     * @return
     */
    @Override
    public String getTradeName() {
        return "QueryTransfer";
    }
}
