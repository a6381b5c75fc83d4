package com.platform.scheduler.handler;

/**
 * <p>Title: 财政直接支付处理</p>
 */
public class BudgetHandler extends DownHandler {
}
