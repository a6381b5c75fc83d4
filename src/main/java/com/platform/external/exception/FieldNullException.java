/*
 * Business exception for empty fields; the string constructor sets ERROR_000011 and turns 名称 into
 * 名称不能为空！, while the no-arg form sets only a message.
 */
package com.platform.external.exception;

/**
 * 字段为空
 */
public class FieldNullException extends BusinessException {

    private static final long serialVersionUID = 8388382826496308877L;

    public FieldNullException() {
        super();
        setMessage("数据不能为空！");
    }

    public FieldNullException(String message) {
        super();
        setCode("ERROR_000011");
        setMessage(message + "不能为空！");
    }

}
