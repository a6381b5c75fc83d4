/*
 * Supplies "Transfer" as the trade name to the inherited SingleHandler behaviour.
 */
package com.platform.scheduler.handler;

/**
 * <p>Title: 主户划转处理</p>
 */
public class FirstHandler extends SingleHandler {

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
