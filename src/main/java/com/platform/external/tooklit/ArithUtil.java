package com.platform.external.tooklit;

/**
 * 接口金额运算，与清分平台共用
 */
public class ArithUtil extends com.platform.toolkit.ArithUtil {
}
