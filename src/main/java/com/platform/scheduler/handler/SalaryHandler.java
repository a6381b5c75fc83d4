/*
 * Batch upload handler for salary bills, sending under trade name BatchPayOff.
 */
package com.platform.scheduler.handler;

/**
 * 上传代发文件
 */
public class SalaryHandler extends BatchHandler {
    public String getTradeName() {
        return "BatchPayOff";
    }
}
