package com.platform.external.tooklit;

/**
 * @description 外部访问单例
 **/
public class ExternalUtil {
    /**
     * Each request thread keeps its own trade code, so concurrent requests do not read one
     * another's.
     */
    private static ThreadLocal<String> tradeCodeHolder = new ThreadLocal<String>();

    public static String getTradeCode() {
        String tradeCode = tradeCodeHolder.get();
        if (CheckUtil.isEmpty(tradeCode)) {
            tradeCode = "SeriousError";
        }
        return tradeCode;
    }

    public static void setTradeCode(String tradeCode) {
        tradeCodeHolder.set(tradeCode);
    }
}
