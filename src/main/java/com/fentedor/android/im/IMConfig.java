/*
 * Holds IM constants: two event id strings and the IM app and test keys. The singleton instance
 * carries no state of its own.
 */
package com.fentedor.android.im;

public class IMConfig {
    public static final String EVENT_CHAT_ID = "AQ_1009";//发起会话
    public static final String EVENT_CONVERSATION_ID = "a_1258";//会话列表

    public static final String IM_APPKEY = "YOUR_IM_APPKEY";//appkey
    public static final String IM_TESTKEY = "YOUR_IM_TESTKEY";//testkey

    private static IMConfig ourInstance = new IMConfig();
    public static IMConfig getInstance() {
        return ourInstance;
    }
    private IMConfig() {
    }
}
