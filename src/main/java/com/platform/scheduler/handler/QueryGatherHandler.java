/*
 * Supplies "QueryGather" as the trade name to the inherited QuerySingleHandler behaviour.
 */
package com.platform.scheduler.handler;

/**
 * <p>Title: 子户汇集查询</p>
 */
public class QueryGatherHandler extends QuerySingleHandler {

    /**
     * 获取交易信息
     *
     * @return
     */
    @Override
    public String getTradeName() {
        return "QueryGather";
    }
}
