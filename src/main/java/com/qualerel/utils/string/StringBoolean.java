package com.qualerel.utils.string;

/**
 * 后台传来布尔值判断，工具类
 */
public class StringBoolean {
    /**
     * Only the exact strings "1" and "0" count. For null, "true" or "false", both isTrue and
     * isFalse return false.
     */
    public static final String TRUE = "1";
    public static final String FALSE = "0";

    /**
     * 是true？值为 "1" 时返回true
     * @param jsonBoolean
     * @return
     */
    public static boolean isTrue(String jsonBoolean) {
        return TRUE.equals(jsonBoolean);
    }

    /**
     * 是false？值为 "0" 时返回true，其它情况返回false
     * @param jsonBoolean
     * @return
     */
    public static boolean isFalse(String jsonBoolean) {
        return FALSE.equals(jsonBoolean);
    }
}
