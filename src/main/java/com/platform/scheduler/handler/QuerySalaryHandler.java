/*
 * Batch query sending "QueryBatchPayOff"; everything else comes from QueryBatchHandler.business.
 */
package com.platform.scheduler.handler;

/**
 * <p>Title: 批量代发工资查询</p>
 */
public class QuerySalaryHandler extends QueryBatchHandler{

    /**
     * 获取交易信息
     *
     * @return
     */
    @Override
    public String getTradeName() {
        return "QueryBatchPayOff";
    }
}
