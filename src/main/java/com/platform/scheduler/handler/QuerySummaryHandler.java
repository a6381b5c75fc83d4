/*
 * Query handler for summary bills, reusing the batch query flow under the trade name
 * QueryBatchPayOff.
 */
package com.platform.scheduler.handler;

/**
 * 查询汇总文件
 */
public class QuerySummaryHandler extends QueryBatchHandler {
    public String getTradeName() {
        return "QueryBatchPayOff";
    }
}
