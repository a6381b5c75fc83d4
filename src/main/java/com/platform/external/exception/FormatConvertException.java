/*
 * Business exception whose string constructor sets ERROR_000014 and appends the conversion-error
 * suffix to the given text; the no-arg form sets only the message.
 */
package com.platform.external.exception;

/**
 * 格式转换错误
 */
public class FormatConvertException extends BusinessException {

    private static final long serialVersionUID = -1247614013199488991L;

    public FormatConvertException() {
        super();
        setMessage("格式转换错误！");
    }

    public FormatConvertException(String message) {
        super();
        setCode("ERROR_000014");
        setMessage(message + "格式转换错误！");
    }

}
