/*
 * Supplies "QueryTransfer" as the trade name to the inherited QuerySingleHandler behaviour.
 */
package com.platform.scheduler.handler;

/**
 * <p>Title: 主户转账查询</p>
 */
public class QueryFirstHandler extends QuerySingleHandler {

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
