/*
 * Sends "QueryHisBal". Its start date from DateUtil.getPrevDates makes QueryHandler add startDate
 * and endDate whenever that formatted text is non-empty.
 */
package com.platform.scheduler.handler;

import com.platform.toolkit.DateUtil;

/**
 * <p>Title: 查询历史账户余额</p>
 */
public class QueryHisBalHandler extends QueryHandler {


    /**
     * 获取交易信息
     *
     * @return
     */
    @Override
    public String getTradeName() {
        return "QueryHisBal";
    }

    /**
     * 获取开始时间
     *
     * @return 默认T-1
     */
    @Override
    public String getStartDate() {
        return DateUtil.formatDate(DateUtil.getPrevDates());
    }
}
