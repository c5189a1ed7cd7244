/*
 * Builds styled Android text from plain strings by adding spans to a new builder. Callers can
 * color the runs matched by a regex, color and resize the first occurrence of given substrings,
 * give consecutive strings their own colors, or format an amount with a yen sign. Color resource
 * ids and dimension resource ids are resolved through the supplied Context. The input strings are
 * copied and never changed.
 */
package com.qualerel.utils.string.style;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringFormatUtils {
    /**
     * Color used by highlightText when a FormatObject's textColorId is 0.
     */
    private static final int DEF_COLOR = 0xFFFF6633;

    /**
     * 正则表达式解析，相邻的匹配合并为一段着色
     *
     * @param source
     * @param regular
     * @param color
     * @return
     */
    public static CharSequence formatString(CharSequence source, String regular, int color) {
        CharSequence sp;
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder(source);
            sp = builder;
            Pattern p = Pattern.compile(regular);
            Matcher m = p.matcher(source);
            // These two indexes hold the current run of touching matches, and the run starts empty
            // at 0..0. For example, with source "ab12cd34" and regex "\\d", the matches 2-3 and
            // 3-4 merge into 2-4, then 6-7 and 7-8 into 6-8, giving two spans.
            int lastEndIndex = 0;
            int lastStartIndex = 0;
            while (m.find()) {
                // A match starting exactly where the run ends extends the run. This also lets a
                // first match at index 0 grow the empty starting run.
                if (lastEndIndex == m.start()) {
                    lastEndIndex = m.end();
                } else {
                    // Skips the empty starting run so no zero-length span is set.
                    if (lastStartIndex != lastEndIndex) {
                        ForegroundColorSpan span = new ForegroundColorSpan(color);
                        builder.setSpan(span, lastStartIndex, lastEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    lastStartIndex = m.start();
                    lastEndIndex = m.end();
                }
            }
            // The last run is never closed inside the loop, so it is flushed here.
            if (lastStartIndex != lastEndIndex) {
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                builder.setSpan(span, lastStartIndex, lastEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // An invalid regex or any other failure returns the source unchanged and unstyled.
            sp = source;
        }
        return sp;
    }

    /**
     * One highlight request for highlightText. Entries are applied in list order, so spans for
     * overlapping text stack.
     */
    public static class FormatObject implements Serializable {
        public String highlightText;
        /**
         * 颜色资源id，为0时使用默认颜色
         */
        public int textColorId = 0;
        /**
         * dimens 文件中像素id，而非值
         */
        public int textSize = 0;
    }

    /**
     * 针对textView及EditText通用的部分文字变色逻辑
     * 需要变色文本不唯一时，格式化成模型，然后逐一检索
     *
     * @param context
     * @return
     */
    public static SpannableStringBuilder highlightText(Context context, String baseString, ArrayList<FormatObject> formatList) {
        SpannableStringBuilder baseCharSequence = new SpannableStringBuilder(baseString);
        CharacterStyle spanColor;
        CharacterStyle spanSize;
        int textColor = 0;
        int start = 0;
        int end = 0;
        if (!TextUtils.isEmpty(baseString) && formatList != null) {
            for (FormatObject formatObject : formatList) {
                // The color is resolved for every entry, even one whose text is not found.
                textColor = formatObject.textColorId == 0 ? DEF_COLOR : context.getApplicationContext().getResources().getColor(formatObject.textColorId);
                if (!TextUtils.isEmpty(formatObject.highlightText)
                        && baseString.contains(formatObject.highlightText)) {
                    spanColor = new ForegroundColorSpan(textColor);
                    // Only the first occurrence is styled; later occurrences are left plain.
                    start = baseString.indexOf(formatObject.highlightText);
                    end = start + formatObject.highlightText.length();
                    baseCharSequence.setSpan(spanColor, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // This reuses the start and end set above, which are valid because the same text
                // checks passed. The dimension id is turned into pixels, and AbsoluteSizeSpan
                // reads it as pixels.
                if (formatObject.textSize > 0 && !TextUtils.isEmpty(formatObject.highlightText)
                        && baseString.contains(formatObject.highlightText)) {
                    int textSize = context.getApplicationContext().getResources().getDimensionPixelSize(formatObject.textSize);
                    spanSize = new AbsoluteSizeSpan(textSize);
                    baseCharSequence.setSpan(spanSize, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return baseCharSequence;
    }

    /**
     * arrays and colorIds are parallel, and each string gets the color of the same index. For
     * example, ["a","bc"] gets spans at 0-1 and 1-3.
     */
    public static Spanned formatColorStyle(Context context, String[] arrays, int[] colorIds) {
        int len = arrays.length;
        SpannableStringBuilder spannableStringBuffer = new SpannableStringBuilder();
        int lastTotalLength = 0;
        int totalLength = 0;
        for (int i = 0; i < len; ++i) {
            spannableStringBuffer.append(arrays[i]);
            totalLength += arrays[i].length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources()
                    .getColor(colorIds[i]));
            spannableStringBuffer.setSpan(colorSpan, lastTotalLength, totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastTotalLength = totalLength;
        }
        return spannableStringBuffer;
    }

    /**
     * 格式化金额样式
     *
     * @param money
     *            金额
     * @param color
     *            颜色
     * @param dipSize
     *            尺寸
     * @return
     */
    public static Spanned formatMoney(float money, int color, int dipSize) {
        // Whole amounts print without decimals, and others are rounded to one decimal by "0.#".
        // For example, 12.56 becomes "12.6" and 12.0 becomes "12".
        float temp = money - (int) money;
        String moneyFlag = "¥";
        String moneyStr = String.valueOf((int) money);
        // Negative fractions also take this path. DecimalFormat rounds half-even by default, so
        // 12.96 prints "13" and 12.04 prints "12".
        if (temp != 0) {
            DecimalFormat format = new DecimalFormat("0.#");
            moneyStr = format.format(money);
        }
        SpannableStringBuilder	moneySpanBuffer = new SpannableStringBuilder();
        moneySpanBuffer.append(moneyFlag);
        moneySpanBuffer.append(moneyStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // The symbol and the number get separate but identical color and size spans. The true flag
        // makes dipSize count in dip.
        moneySpanBuffer.setSpan(colorSpan, 0, moneyFlag.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(dipSize, true);
        moneySpanBuffer.setSpan(sizeSpan, 0, moneyFlag.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(color);
        moneySpanBuffer.setSpan(colorSpan1, moneyFlag.length(), moneyFlag.length() + moneyStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(dipSize, true);
        moneySpanBuffer.setSpan(sizeSpan1, moneyFlag.length(), moneyFlag.length() + moneyStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return moneySpanBuffer;
    }

    /**
     * 格式化金额样式
     *
     * @param money
     *            金额
     * @param color
     *            颜色
     * @param dipSize
     *            尺寸
     * @return
     */
    public static Spanned formatMoney(String money, int color, int dipSize) {
        if(TextUtils.isEmpty(money))
            return new SpannableString("");
        // Both the full-width and the ASCII yen sign are stripped before parsing. A lone "¥"
        // leaves "", which fails to parse and returns empty text.
        if(money.startsWith("￥") || money.startsWith("¥"))
            money = money.substring(1, money.length());
        try {
            float val = Float.valueOf(money);
            return formatMoney(val,color,dipSize);
        } catch (NumberFormatException e) {
            // Unparsable input comes back as the plain text with no spans.
            return new SpannableString(money);
        }
    }
}
