/*
 * Shows a styled dialog holding a list filled from a list-dialog adapter, with an optional title
 * text or custom title view. The Builder collects settings and applies them in build(), and
 * onCreate then inflates the layout and wires the list from the stored fields. Title, title view,
 * hide flag and adapter therefore have to be set before the dialog is created. A tapped row is
 * passed to the adapter's act method, and a true result dismisses the dialog. A maximum height, if
 * set, is applied each time the window's focus changes.
 */
package com.fentedor.android.view.listdialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.dialog.StyleDialog;

public class ListDialog extends StyleDialog
        implements AdapterView.OnItemClickListener {

    private BaseListDialogAdapter<?> mAdapter;
    private CharSequence mTitle;
    private boolean mHideTitle;
    private View mTitleView;
    /**
     * -1 means no maximum; onWindowFocusChanged checks for exactly this value.
     */
    private int mMaxHeight = -1;

    public ListDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unit_dial_dialog);
        initView();
    }

    /**
     * Runs once from onCreate, so later calls to setTitle, hideTitle or setmTitleView change only
     * the fields, not the shown views. A custom title view hides the title text even when
     * mHideTitle is false.
     */
    private void initView() {
        TextView titleText = (TextView) findViewById(R.id.dial_dialog_title);
        if (!TextUtils.isEmpty(mTitle)) {
            titleText.setText(mTitle);
        }
        if (mHideTitle) {
            titleText.setVisibility(View.GONE);
        }
        if (mTitleView != null) {
            findViewById(R.id.ll_parent).setBackgroundResource(R.drawable.bg_list_window_myrest);
            LinearLayout ll_title = (LinearLayout) findViewById(R.id.dial_dialog_title_ll);
            ll_title.setVisibility(View.VISIBLE);
            ll_title.addView(mTitleView);
            findViewById(R.id.dial_dialog_title).setVisibility(View.GONE);
        }
        // The title is set up before this check, but the dialog still fails during creation when
        // no adapter was given.
        if (mAdapter == null) {
            throw new IllegalArgumentException("When show a CommonDialDialog, must set an adapter firstly!");
        }
        ListView contentList = (ListView) findViewById(R.id.dial_dialog_content_list);
        contentList.setAdapter(mAdapter);
        contentList.setOnItemClickListener(this);
    }

    /**
     * Only stores the text for initView; an empty or null title leaves the layout's own title text
     * in place.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void hideTitle(boolean hideTitle) {
        mHideTitle = hideTitle;
    }

    public void setMaxHeight(int height) {
        mMaxHeight = height;
    }

    public void setmTitleView(View mTitleView) {
        this.mTitleView = mTitleView;
    }

    private <T> void setAdapter(BaseListDialogAdapter<T> adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter decides whether a tap closes the dialog: true dismisses it, false keeps it
        // open.
        if (mAdapter.act(position, view)) {
            dismiss();
        }
    }

    /**
     * Private, yet reachable from the nested Builder, which calls it in build().
     */
    private void setWindowAnimations(int resId) {
        getWindow().setWindowAnimations(resId);
    }

    private void setGravity(int gravity) {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = gravity;
        getWindow().setAttributes(wl);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Caps the height only when the decor view is taller than the maximum, otherwise the
        // current height stays. With a maximum of 600 and a decor height of 800 the height becomes
        // 600; with a decor height of 500 it is unchanged.
        if (mMaxHeight != -1) {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.height = dialogWindow.getDecorView().getHeight() > mMaxHeight ? mMaxHeight : params.height;
            dialogWindow.setAttributes(params);
        }
    }

    /**
     * Defaults: cancelable by an outside touch, title hidden, centered gravity and the
     * centerDialogWindowAnim style.
     */
    public static class Builder {

        private Context context;
        private String title;
        private boolean canceledOnTouchOutside = true;
        private boolean hideTitle = true;
        private int windowAnimations = R.style.centerDialogWindowAnim;
        private int gravity = Gravity.CENTER;
        private BaseListDialogAdapter<?> adapter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setWindowAnimations(int windowAnimations) {
            this.windowAnimations = windowAnimations;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public <T> Builder setAdapter(BaseListDialogAdapter<T> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder hideTitle(boolean hideTitle) {
            this.hideTitle = hideTitle;
            return this;
        }

        /**
         * Builds a new dialog on every call. The adapter is not checked here, so a missing adapter
         * fails only when the dialog is created, and the title view and maximum height cannot be
         * set through the builder.
         */
        public ListDialog build() {
            ListDialog dialog = new ListDialog(context);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setTitle(title);
            dialog.setWindowAnimations(windowAnimations);
            dialog.setGravity(gravity);
            dialog.setAdapter(adapter);
            dialog.hideTitle(hideTitle);
            return dialog;
        }

    }
}
