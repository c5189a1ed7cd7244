package com.qualerel.utils.string;

import android.text.TextUtils;

/**
 * 隐私保护, 手机号以及邮箱进行保护处理, 对指定字符串进行 *号代替
 */
public class PrivacyProtectionUtils {

    private static final char CHAR_ASTERISK = '*';
    private static final String STRING_AT = "@";

    /**
     * 将所要隐藏的字段, 用 * 号代替
     *
     * @param originStr 原始字符串
     * @param front 前面保留的字符个数
     * @param behind 后面保留的字符个数
     * @return 返回替换后的字符串
     */
    public static String charProtection(String originStr, int front, int behind) {
        // Keeps front leading and behind trailing chars and masks the rest. When front and behind
        // cover the whole string, it is returned unchanged.
        if (TextUtils.isEmpty(originStr)) {
            return originStr;
        }
        char[] originChar = originStr.toCharArray();
        int length = originChar.length;
        if (front + behind >= length) {
            return originStr;
        }
        int encryptLength = length - (front + behind);
        for (int i = 0; i < encryptLength; i++) {
            originChar[i + front] = CHAR_ASTERISK;
        }
        originStr = String.valueOf(originChar);
        return originStr;
    }

    /**
     * 手机号码隐私保护, 保留前三位和后四位, 中间的字符用 * 号代替
     *
     * @param mobile 手机号码
     * @return 隐藏后的手机号码
     */
    public static String mobileCharProtection(String mobile) {
        // "13812345678" becomes "138****5678". Strings of 7 chars or fewer come back unchanged.
        return charProtection(mobile, 3, 4);
    }

    /**
     * 邮箱隐私保护处理规则. 需要对 @ 前面的邮箱地址进行隐藏, 具体规则如下:
     * <p>
     * 1. 邮箱账号多于三个字符的, 隐藏账号的最后三个字符 例如 123qwer@qq.com -> 1234***@qq.com
     * <p>
     * 2. 邮箱账号只有两个或三个字符的时候, 只保留第一个字符 例如 qq@qq.com -> q*@qq.com
     * <p>
     * 3. 邮箱账号只有一个字符的时候, 不处理
     *
     * @param email 邮箱地址
     * @return 处理后的邮箱地址
     */
    public static String emailCharProtection(String email) {
        if (TextUtils.isEmpty(email) || !email.contains(STRING_AT)) { // 当邮箱无效, 或不包含 @ 符号时, 直接返回
            return email;
        }
        // Splits at the first "@", and the host part keeps the "@".
        String emailAccount = email.substring(0, email.indexOf(STRING_AT)); // @前面的邮箱地址
        String emailHost = email.substring(email.indexOf(STRING_AT), email.length()); // @及后面的邮箱地址
        // Over three chars the last three are masked, so "abcdefg" becomes "abcd***". Two or three
        // chars keep only the first, so "abc" becomes "a**". Zero or one char stays as is.
        if (emailAccount.length() > 3) {
            emailAccount = charProtection(emailAccount, emailAccount.length() - 3, 0);
        } else if (emailAccount.length() == 3 || emailAccount.length() == 2) {
            emailAccount = charProtection(emailAccount, 1, 0);
        }
        email = emailAccount + emailHost;
        return email;
    }

}
