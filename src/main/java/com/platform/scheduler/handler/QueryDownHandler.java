/*
 * Supplies "QueryAppropriate" as the trade name to the inherited QuerySingleHandler behaviour.
 */
package com.platform.scheduler.handler;

/**
 * <p>Title: 子户划转查询</p>
 */
public class QueryDownHandler extends QuerySingleHandler{
    /**
     * 获取交易信息
     *
     * @return
     */
    @Override
    public String getTradeName() {
        return "QueryAppropriate";
    }
}
