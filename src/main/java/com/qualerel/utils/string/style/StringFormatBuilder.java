/*
 * Joins StyleString pieces in call order into one spannable text, each keeping its own spans;
 * build returns a copy, so later appends leave it unchanged.
 */
package com.qualerel.utils.string.style;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 按顺序拼接多段 StyleString，各段保留自己的样式
 */
public class StringFormatBuilder {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public StringFormatBuilder append(StyleString styleString) {
        mBuilder.append(styleString.toSpannable());
        return this;
    }

    public Spanned build() {
        return new SpannableStringBuilder(mBuilder);
    }
}
