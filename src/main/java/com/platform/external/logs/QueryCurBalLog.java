package com.platform.external.logs;

/**
 * @Description: 银行余额上报接口日志
 */
public class QueryCurBalLog extends BaseLog {

}
