/*
 * Stands outside the handler hierarchy; getTradeName and business both return null for any input.
 */
package com.platform.scheduler.handler;

import com.platform.entity.BisExcInfo;

public class QueryBudgetHandler{

    /**
     * 获取交易信息
     *
     * @return
     */
    public String getTradeName()
    {
        return null;
    }

    public String business(BisExcInfo bisExcInfo){
        return null;
    }
}
