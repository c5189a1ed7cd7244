/*
 * Turns strings into numbers, booleans and colors, falling back to a caller-given default when the
 * input is null or empty or when parsing throws. The exception is the one-argument parseInt, which
 * uses 0 as its default.
 */
package com.qualerel.utils.string;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 字符串的转换
 */
public class StringConversionUtil {

    /**
     * 转换Int数字
     *
     * @param InputInt
     * @param defaultInt
     * @return int
     */
    public static int parseInt(String InputInt, int defaultInt) {
        // The default survives unless parsing succeeds. For example, ("12a", 5) gives 5 and ("",
        // 5) gives 5.
        int defInt = defaultInt;
        if (!TextUtils.isEmpty(InputInt)) {
            try {
                defInt = Integer.parseInt(InputInt);
            } catch (Exception e) {
                return defInt;
            }
        }
        return defInt;
    }

    /**
     * Parses as a double and then truncates toward zero, so "3.9" gives 3 and "-2.5" gives -2.
     * Empty or unparsable input gives 0, and "NaN" also ends as 0 through intValue.
     */
    public static int parseInt(String InputInt){
        try{
            if (!TextUtils.isEmpty(InputInt)){
                Double d = Double.parseDouble(InputInt);
                return d.intValue();
            }
        }catch(NumberFormatException ex){
            return 0;
        }
        return 0;
    }

    public static boolean parseBoolean(String InputBo, boolean defaultIntBo) {
        boolean defBo = defaultIntBo;
        if (!TextUtils.isEmpty(InputBo)) {
            try {
                // Boolean.parseBoolean does not throw: any text other than "true", ignoring case,
                // gives false rather than the default. For example, ("yes", true) gives false.
                defBo = Boolean.parseBoolean(InputBo);
            } catch (Exception e) {
                return defBo;
            }
        }
        return defBo;
    }

    public static long parseLong(String InputLong, long defalutLong) {
        long defInt = defalutLong;
        if (!TextUtils.isEmpty(InputLong)) {
            try {
                defInt = Long.parseLong(InputLong);
            } catch (Exception e) {
                return defInt;
            }
        }
        return defInt;
    }

    /**
     * 转成float数字
     *
     * @param InputInt
     * @param defaultInt
     * @return
     */
    public static float parseFloat(String InputInt, float defaultInt) {
        float defInt = defaultInt;
        if (!TextUtils.isEmpty(InputInt)) {
            try {
                defInt = Float.parseFloat(InputInt);
            } catch (Exception e) {
                return defInt;
            }
        }
        return defInt;
    }

    public static double parseDouble(String InputInt, double defaultInt) {
        double defInt = defaultInt;
        if (!TextUtils.isEmpty(InputInt)) {
            try {
                defInt = Double.parseDouble(InputInt);
            } catch (Exception e) {
                return defInt;
            }
        }
        return defInt;
    }

    public static byte parseByte(String InputInt, byte defaultInt) {
        byte defInt = defaultInt;
        if (!TextUtils.isEmpty(InputInt)) {
            try {
                // The value must fit -128..127. For example, "200" throws and the default is
                // returned.
                defInt = Byte.parseByte(InputInt);
            } catch (Exception e) {
                return defInt;
            }
        }
        return defInt;
    }

    public static int parseColor(String colorValue ,int defaultColor) {
        int color = defaultColor;
        if (!TextUtils.isEmpty(colorValue)) {
            try {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name. Anything
                // else throws, and the default is returned.
                color = Color.parseColor(colorValue);
            } catch (Exception e) {
                return color;
            }
        }
        return color;
    }
}
