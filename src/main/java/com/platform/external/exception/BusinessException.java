package com.platform.external.exception;

/**
 * 业务异常：错误码、错误信息和原始异常
 */
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 6412946735190862457L;

    private String code;

    private String message;

    private Throwable e;

    public BusinessException() {
        super();
    }

    public BusinessException(String message) {
        this("ERROR_000010", message, null);
    }

    public BusinessException(String code, String message) {
        this(code, message, null);
    }

    public BusinessException(String code, String message, Throwable e) {
        super(message, e);
        this.code = code;
        this.message = message;
        this.e = e;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Throwable getE() {
        return e;
    }
}
