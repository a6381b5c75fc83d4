/*
 * Supplies "Transfer", the same trade name FirstHandler uses, to SingleHandler.
 */
package com.platform.scheduler.handler;

/**
 * <p>Title: 第三方支付处理</p>
 */
public class PaymentHandler extends SingleHandler {

    /**
     * 获取交易信息
     *
     * @return
     */
    @Override
    public String getTradeName() {
        return "Transfer";
    }
}
