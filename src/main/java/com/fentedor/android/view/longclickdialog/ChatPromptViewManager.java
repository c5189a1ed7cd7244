/*
 * Builds the long-press menu view in code: a horizontal row on a rounded background, with one
 * centred text item for each entry in ITEMS. Each item's click listener holds its own index and
 * reports it to the PromptViewHelper, which closes the popup and passes the index on.
 */
package com.fentedor.android.view.longclickdialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentedor.android.R;

/**
 * 聊天气泡样式的长按菜单：深色圆角底，白字横排。菜单项：第 0 项"销假"。
 */
public class ChatPromptViewManager extends PromptViewHelper.PromptViewManager {

    private static final String[] ITEMS = {"销假"};

    public ChatPromptViewManager(Activity activity, Location location) {
        super(activity, location);
    }

    @Override
    protected View inflateView(final PromptViewHelper helper) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundResource(R.drawable.views_prompt_bg);
        // 12dp in pixels; items get this padding vertically and twice it horizontally, e.g. at
        // density 2 that is 24 pixels top and bottom and 48 pixels left and right.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        for (int i = 0; i < ITEMS.length; i++) {
            // The loop index is copied into a final local so the anonymous listener can capture
            // the value for this item.
            final int index = i;
            TextView item = new TextView(activity);
            item.setText(ITEMS[i]);
            item.setTextColor(activity.getResources().getColor(R.color.views_prompt_text));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.onItemClick(index);
                }
            });
            layout.addView(item);
        }
        return layout;
    }
}
