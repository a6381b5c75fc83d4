/*
 * Business exception whose string constructor sets code ERROR_000013 and appends the length-limit
 * suffix, so 名称 becomes 名称超出长度限制！.
 */
package com.platform.external.exception;

/**
 * 字段超出长度限制
 */
public class FieldLengthException extends BusinessException {

    private static final long serialVersionUID = -1247614013199488991L;

    public FieldLengthException() {
        super();
        setMessage("超出长度限制！");
    }

    public FieldLengthException(String message) {
        super();
        setCode("ERROR_000013");
        setMessage(message + "超出长度限制！");
    }

}
