/*
 * Drains log messages from a queue per corp code, one per corp on each run, and writes each one's
 * fileName and fileInfo contents through LogUtil.writeFileInfo.
 */
package com.platform.scheduler.task;

import com.platform.toolkit.JedisUtil;
import com.platform.toolkit.LogUtil;
import com.platform.toolkit.PlatformUtil;
import com.platform.toolkit.XmlUtil;

import java.util.List;

public class LogTask extends BaseTask {

    @Override
    public void business() throws Exception {
        List<String> corpCodeList = PlatformUtil.getCorpCodeList();
        if (corpCodeList != null) {
            for (String corpCode : corpCodeList) {
                writeLogInfo(corpCode);
            }
        }
    }

    public synchronized boolean writeLogInfo(String corpCode) {
        String message = null;
        try {
            // Any exception from depth or pop leaves message null, so that corp is reported as
            // having nothing to write.
            if (JedisUtil.depth(corpCode) > 0) {
                message = JedisUtil.pop(corpCode);
            }
        } catch (Exception e) {
        }
        if (message == null) return false;
        String fileName = XmlUtil.splitValue(message, "<fileName>", "</fileName>");
        String fileInfo = XmlUtil.splitValue(message, "<fileInfo>", "</fileInfo>");
        LogUtil.writeFileInfo(fileName, fileInfo);
        return true;
    }

}
