/*
 * Routes a request to a handler and returns the message text that handler builds. Two static
 * dispatchers pick by the bill's voucher type, one for submitting (execute) and one for querying
 * (query), using the same codes 1 to 7 so a bill type is submitted and queried by matching handler
 * pairs. A third picks an account balance or detail query by trade name. A new handler is created
 * on every call and nothing is kept between calls.
 */
package com.platform.scheduler.handler;

import com.platform.entity.BankAccount;
import com.platform.entity.BisExcInfo;

/**
 * 统一处理入口,按单据类型或交易名称分发到对应的处理器
 */
public class UnifyHandler {
    /**
     * The voucher type must be non-null, because comparing the Integer with an int literal unboxes
     * it.
     */
    public static String execute(BisExcInfo bisExcInfo) throws Exception {
        Integer type = bisExcInfo.getVOUCHER_TYPE();
        // Type 2 goes to SummaryHandler and type 3 to SalaryHandler; both send BatchPayOff, so
        // this type code is what separates them.
        if (type == 1) {
            return new PaymentHandler().business(bisExcInfo);
        } else if (type == 2) {
            return new SummaryHandler().business(bisExcInfo);
        } else if (type == 3) {
            return new SalaryHandler().business(bisExcInfo);
        } else if (type == 4) {
            return new GatherHandler().business(bisExcInfo);
        } else if (type == 5) {
            return new DownHandler().business(bisExcInfo);
        } else if (type == 6) {
            return new FirstHandler().business(bisExcInfo);
        } else if (type == 7) {
            return new BudgetHandler().business(bisExcInfo);
        }
        // Any voucher type outside 1 to 7 yields null instead of a message.
        return null;
    }

    public static String query(BisExcInfo bisExcInfo) throws Exception {
        Integer type = bisExcInfo.getVOUCHER_TYPE();
        if (type == 1) {
            return new QueryPaymentHandler().business(bisExcInfo);
        } else if (type == 2) {
            return new QuerySummaryHandler().business(bisExcInfo);
        } else if (type == 3) {
            return new QuerySalaryHandler().business(bisExcInfo);
        } else if (type == 4) {
            return new QueryGatherHandler().business(bisExcInfo);
        } else if (type == 5) {
            return new QueryDownHandler().business(bisExcInfo);
        } else if (type == 6) {
            return new QueryFirstHandler().business(bisExcInfo);
        } else if (type == 7) {
            return new QueryBudgetHandler().business(bisExcInfo);
        }
        // As with execute, a type outside 1 to 7 yields null.
        return null;
    }

    /**
     * Account-level queries are chosen by exact, case-sensitive trade name; any other name,
     * including null, yields null.
     */
    public static String execute(BankAccount bankAccount, String tradeName) throws Exception {
        if ("QueryCurBal".equals(tradeName)) {
            return new QueryCurBalHandler().business(bankAccount);
        } else if ("QueryHisBal".equals(tradeName)) {
            return new QueryHisBalHandler().business(bankAccount);
        } else if ("QueryCurDtl".equals(tradeName)) {
            return new QueryCurDtlHandler().business(bankAccount);
        } else if ("QueryHisDtl".equals(tradeName)) {
            return new QueryHisDtlHandler().business(bankAccount);
        } else {
            return null;
        }
    }
}
