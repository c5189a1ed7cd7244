/*
 * Validates phone numbers against an 11-digit pattern after rejecting null or empty input with
 * TextUtils.
 */
package com.fentedor.android.utils.validate;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class DataCheckTools {

    /** 11 位手机号，1 开头、第二位 3-9 */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String phone) {
        // matches() must cover the whole string, so leading or trailing spaces make it fail.
        return !TextUtils.isEmpty(phone) && PHONE_NUMBER.matcher(phone).matches();
    }
}
