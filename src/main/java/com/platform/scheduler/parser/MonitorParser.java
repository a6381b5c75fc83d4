/*
 * Stores the latest connection monitor message for a corp and channel so it can be read later.
 */
package com.platform.scheduler.parser;

import com.platform.toolkit.JedisUtil;
import com.platform.toolkit.XmlUtil;

/**
 * 连接监控
 */
public class MonitorParser extends BaseParser {

    public boolean execute(String message) {
        try {
            String corpCode = XmlUtil.splitValue(message, "<corpCode>", "</corpCode>");
            String canalCode = XmlUtil.splitValue(message, "<canalCode>", "</canalCode>");
            // Passes the key corpCode plus .BANK.MONITOR, the channel code and the whole message
            // to JedisUtil.set; corp C1 gives key C1.BANK.MONITOR.
            JedisUtil.set(corpCode + ".BANK.MONITOR", canalCode, message);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
