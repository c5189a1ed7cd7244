/*
 * Map store card that is a full-size, centred TextView inside a frame; setData replaces the text
 * shown.
 */
package com.fentedor.android.map.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 地图上的一张门店卡片，显示传入的文字
 */
public class CardItemLayout extends FrameLayout {

    private final TextView mTextView;

    public CardItemLayout(Context context) {
        super(context);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        // MATCH_PARENT in both directions lets the text centre within the whole card.
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(String text) {
        mTextView.setText(text);
    }
}
