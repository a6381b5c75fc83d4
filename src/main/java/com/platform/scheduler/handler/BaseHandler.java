/*
 * Contract for scheduler handlers: business turns one BisExcInfo record into an outgoing XML
 * message string.
 */
package com.platform.scheduler.handler;

import com.platform.entity.BisExcInfo;

public abstract class BaseHandler {

    /**
     * 处理业务逻辑
     *
     * @param bisExcInfo
     * @return xml
     */
    public abstract String business(BisExcInfo bisExcInfo) throws Exception;

}
