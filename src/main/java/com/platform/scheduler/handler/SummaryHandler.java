/*
 * Batch upload handler for summary bills, sharing trade name BatchPayOff with SalaryHandler; the
 * two are told apart by voucher type.
 */
package com.platform.scheduler.handler;

/**
 * 上传汇总文件
 */
public class SummaryHandler extends BatchHandler {
    public String getTradeName() {
        return "BatchPayOff";
    }
}
