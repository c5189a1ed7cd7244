/*
 * Holds one piece of text with an optional foreground color, given as a color resource id, and
 * turns it into a SpannableString whose one span covers the whole text; StringFormatBuilder calls
 * toSpannable when the piece is appended.
 */
package com.qualerel.utils.string.style;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 带样式的一段文字，由 StringFormatBuilder 拼接
 */
public class StyleString {

    private final Context mContext;
    private final String mText;
    private int mForegroundColorRes = -1;

    public StyleString(Context context, String text) {
        mContext = context;
        mText = text == null ? "" : text;
    }

    /**
     * 文字颜色（颜色资源 id），小于等于 0 时不着色
     */
    public StyleString setForegroundColor(int colorRes) {
        mForegroundColorRes = colorRes;
        return this;
    }

    CharSequence toSpannable() {
        SpannableString sp = new SpannableString(mText);
        // The default -1 means no color until one is set; the resource is resolved only here, at
        // append time, through the Context kept from construction.
        if (mForegroundColorRes > 0) {
            int color = mContext.getResources().getColor(mForegroundColorRes);
            sp.setSpan(new ForegroundColorSpan(color), 0, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
