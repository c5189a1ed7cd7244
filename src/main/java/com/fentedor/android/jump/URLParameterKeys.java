/*
 * Holds query-parameter key names and a lookup that returns the value for a key, or null when the
 * map is null or has no entry for it.
 */
package com.fentedor.android.jump;

import java.util.HashMap;

public class URLParameterKeys {

    public static final String KEY_EXTEND_ORDER_TYPE = "extendOrderType";
    public static final String KEY_ALL_NEW_PAY_PLATFORM = "all_new_pay_platform";
    public static final String KEY_ORDER_FROM = "orderFrom";
    public static final String KEY_USER_PHONE_NO = "userPhoneNo";
    public static final String KEY_ORDER_MEMBER_ID = "orderMemberId";

    public static String getValueByKey(HashMap<String, String> parameterMap, String key) {

        if (parameterMap != null) {

            String tempValue = parameterMap.get(key);
            if (tempValue != null) {
                return tempValue;
            }
        }

        return null;
    }
}
