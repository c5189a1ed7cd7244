/*
 * Shows a full-screen popup tinted with the main_black_50 colour, in which art types are laid out
 * as checkable chips four to a row, and reports the chosen ArtType to a callback. The constructor
 * sets the window properties and inflates the layout; setData then fills the FlowLayout once, from
 * the first non-empty list. Selection state lives in mSelectedPosition, which both the chip click
 * handlers and the inner adapter read and write. A tap released below the inflated content
 * dismisses the window.
 */
package com.fentedor.android.window;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fentedor.android.R;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.callback.CommonCallback;
import com.fentedor.android.entity.resbody.GetCourseDayResBody.ArtType;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringBoolean;
import com.fentedor.android.view.FlowLayout;

import java.util.ArrayList;

public class SelectArtWindow extends PopupWindow {
    private Activity mActivity = null;
    private CommonCallback<ArtType> mCallback = null;
    /**
     * -1 means no selection. Otherwise it is an index into the list passed to setData, not a child
     * index of the FlowLayout, since skipped items leave gaps.
     */
    private int mSelectedPosition = -1;
    /**
     * Guards setData so the chips are built only once; later lists, even different ones, are
     * ignored.
     */
    private boolean hasData = false;
    private FlowLayout mArtLayout = null;

    public SelectArtWindow(Activity activity) {
        mActivity = activity;
        setWindowProperty();
        initView();
    }

    /**
     * 设置窗口属性
     */
    private void setWindowProperty() {
        setFocusable(true);// 设置可触发
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.main_black_50));
        setBackgroundDrawable(dw);// 设置背景颜色
    }

    private void initView() {
        final RelativeLayout contentLayout = new RelativeLayout(mActivity);
        View view = View.inflate(mActivity, R.layout.select_art_layout, null);
        contentLayout.addView(view);
        // Returning true on every event is what lets this listener receive ACTION_UP, because a
        // view that does not consume ACTION_DOWN gets no further events of that gesture. Touches
        // consumed by the clickable chips never reach here.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Bottom edge of the inflated content. For example, with content ending at y=600,
                // a release at y=900 dismisses the window while one at y=400 does not.
                int height = contentLayout.getChildAt(0).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        mArtLayout = ((FlowLayout) view.findViewById(R.id.fl_art));
        setContentView(contentLayout);
    }

    public void setData(ArrayList<ArtType> list) {
        if (!EduUtils.isListEmpty(list) && hasData == false) {
            hasData = true;
            initArtLayout(list);
        }
    }

    private void initArtLayout(final ArrayList<ArtType> list) {
        mArtLayout.removeAllViews();
        final ArrayList<CheckedTextView> viewList = new ArrayList<>();
        int screenWidth = MemoryCache.Instance.dm.widthPixels;
        // Splits the screen width minus 51dp into four equal chip widths. On a 1080-pixel screen
        // where dip2px gives 153 for 51dp, each chip is (1080 - 153) / 4 = 231 pixels wide.
        int width = (screenWidth - DimenUtils.dip2px(mActivity, 51)) / 4;
        // A single LayoutParams object is shared by every chip, so changing it later would affect
        // all of them.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, DimenUtils.dip2px(mActivity, 29));
        params.leftMargin = DimenUtils.dip2px(mActivity, 9);
        params.topMargin = DimenUtils.dip2px(mActivity, 9);
        for (int i = 0; i < list.size(); i++) {
            final ArtType obj = list.get(i);
            if (obj != null && !TextUtils.isEmpty(obj.artTypeName)) {
                final CheckedTextView view = (CheckedTextView) View.inflate(mActivity, R.layout.select_art_name_item,
                        null);
                view.setLayoutParams(params);
                view.setText(obj.artTypeName);
                // When several items are active, all of them render checked, but mSelectedPosition
                // keeps the index of the last one.
                if (StringBoolean.isTrue(obj.isActive)) {
                    mSelectedPosition = i;
                    view.setChecked(true);
                } else {
                    view.setChecked(false);
                }
                view.setTag(i);
                viewList.add(view);
                mArtLayout.addView(view);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uncheck every view so that only the clicked one stays checked.
                        for (CheckedTextView item : viewList)
                            item.setChecked(false);
                        mSelectedPosition = (int) view.getTag();
                        view.setChecked(true);

                        if (mCallback != null)
                            mCallback.execute(obj);
                    }
                });
            }
        }
    }

    public void setCallback(CommonCallback<ArtType> callback) {
        mCallback = callback;
    }

    /**
     * Binds the same item layout for list-based views. The checked state is recomputed from
     * mSelectedPosition on every bind, and a click updates that field and calls
     * notifyDataSetChanged, so the previously checked row is redrawn unchecked.
     */
    private class SelectArtAdapter extends CommonAdapter<ArtType> {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.select_art_name_item, null);
            }

            final CheckedTextView contentView = (CheckedTextView) convertView;
            final ArtType artTypeObject = mData.get(position);

            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenUtils.dip2px(mActivity, 29));
            contentView.setLayoutParams(layoutParams);
            contentView.setText(artTypeObject.artTypeName);

            contentView.setChecked(position == mSelectedPosition);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedPosition = position;
                    notifyDataSetChanged();
                    if (mCallback != null) {
                        mCallback.execute(artTypeObject);
                    }
                }
            });
            return convertView;
        }
    }

}
