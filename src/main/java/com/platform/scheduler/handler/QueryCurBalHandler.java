/*
 * Sends trade name "QueryCurBal". Its null start date means QueryHandler adds neither startDate
 * nor endDate fields.
 */
package com.platform.scheduler.handler;

/**
 * <p>Title: 查询当前帐户余额</p>
 */
public class QueryCurBalHandler extends QueryHandler {
    /**
     * 获取交易信息
     *
     * @return
     */
    @Override
    public String getTradeName() {
        return "QueryCurBal";
    }

    /**
     * 获取开始时间
     *
     * @return
     */
    @Override
    public String getStartDate() {
        return null;
    }
}
