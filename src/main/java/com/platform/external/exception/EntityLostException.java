/*
 * Business exception carrying a data-not-found message; only the string constructor also sets code
 * ERROR_000012.
 */
package com.platform.external.exception;

/**
 * 请求参数和对象不存在
 */
public class EntityLostException extends BusinessException {

    private static final long serialVersionUID = -6292090989822755541L;

    public EntityLostException() {
        super();
        setMessage("参数错误，数据不存在！");
    }

    public EntityLostException(String message) {
        super();
        setCode("ERROR_000012");
        // Unlike the other constructor, the caller's text is used as the whole message, with no
        // suffix added.
        setMessage(message);
    }

}
