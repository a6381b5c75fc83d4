package com.platform.external.logs;

import com.platform.external.tooklit.DateUtil;

import org.apache.log4j.Logger;

/**
 * @Description: 接口日志基类
 */
public class BaseLog {

    private static final Logger loger = Logger.getLogger(BaseLog.class);

    public static void info(String message) {
        loger.info(DateUtil.getNow() + " " + message);
    }
}
