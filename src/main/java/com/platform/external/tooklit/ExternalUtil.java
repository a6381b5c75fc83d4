package com.platform.external.tooklit;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 外部访问单例
 **/
public class ExternalUtil {
    /**
     * One static HashMap for the whole JVM. Every caller reads and overwrites the same single
     * entry.
     */
    private static Map<String, String> tradeCodeMap = new HashMap<String, String>();

    public static String getTradeCode() {
        String tradeCode = tradeCodeMap.get("tradeCode");
        if (CheckUtil.isEmpty(tradeCode)) {
            tradeCode = "SeriousError";
        }
        return tradeCode;
    }

    public static void setTradeCode(String tradeCode) {
        tradeCodeMap.put("tradeCode", tradeCode);
    }
}
