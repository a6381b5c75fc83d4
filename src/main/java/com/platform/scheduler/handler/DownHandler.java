/*
 * Supplies "Appropriate" as the trade name to the inherited SingleHandler behaviour.
 */
package com.platform.scheduler.handler;

/**
 * <p>Title: 子户划转处理</p>
 */
public class DownHandler extends SingleHandler{
    /**
     * 获取交易信息
     *
     * @return
     */
    @Override
    public String getTradeName() {
        return "Appropriate";
    }
}
