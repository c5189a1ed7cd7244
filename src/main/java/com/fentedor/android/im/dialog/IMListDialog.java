/*
 * Centered list dialog that shows items with an optional text title or custom title view and
 * reports the tapped position to a click listener. Configuration is stored in fields by setTitle,
 * setItems, hideTitle and setmTitleView. initView reads those fields once, from onCreate, so they
 * must be set before the dialog is first shown. Tapping the parent layout or outside the window
 * cancels the dialog.
 */
package com.fentedor.android.im.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.dialog.StyleDialog;

public class IMListDialog extends StyleDialog implements AdapterView.OnItemClickListener {
    private IMListDialogAdapter mAdapter;
    private CharSequence mTitle;
    private boolean mHideTitle;
    private View mTitleView;

    private LinearLayout ll_parent;

    private CharSequence[] mItems;

    private DialogInterface.OnClickListener mListener;
    /**
     * Kept for building the adapter in initView.
     */
    private Context context;

    public IMListDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_list_dialog);
        initView();
    }

    /**
     * Runs from onCreate; setters called after the dialog has been created no longer change what
     * is on screen.
     */
    private void initView() {
        setWindowAnimations(R.style.centerDialogWindowAnim);
        setGravity(Gravity.CENTER);
        TextView titleText = (TextView) findViewById(R.id.dial_dialog_title);
        // An empty or unset title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(mTitle)) {
            titleText.setText(mTitle);
        }

        if (mHideTitle) {
            titleText.setVisibility(View.GONE);
        }

        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        // A custom title view replaces the text title: the background changes, the title container
        // is shown and gets the view, and the text title is hidden whatever mTitle or mHideTitle
        // say.
        if (mTitleView != null) {
            ll_parent.setBackgroundResource(R.drawable.bg_list_window_myrest);
            LinearLayout ll_title = (LinearLayout) findViewById(R.id.dial_dialog_title_ll);
            ll_title.setVisibility(View.VISIBLE);
            ll_title.addView(mTitleView);
            findViewById(R.id.dial_dialog_title).setVisibility(View.GONE);
        }
        // A tap on the parent layout cancels the dialog, the same as touching outside, which is
        // enabled below.
        ll_parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // The adapter gets mItems as they are now, so setItems has to be called before the dialog
        // is created.
        mAdapter = new IMListDialogAdapter(context, mItems);
        ListView contentList = (ListView) findViewById(R.id.dial_dialog_content_list);
        contentList.setAdapter(mAdapter);
        contentList.setOnItemClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Overrides Dialog.setTitle to store the text only. It reaches the layout's title view only if
     * called before creation.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.mItems = items;
        this.mListener = listener;
    }

    public void hideTitle(boolean mHideTitle) {
        this.mHideTitle = mHideTitle;
    }

    public void setmTitleView(View mTitleView) {
        this.mTitleView = mTitleView;
    }

    /**
     * The list position is passed as the which argument to the listener given to setItems. No
     * dismissal happens here; the listener decides.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        mListener.onClick(this, position);
    }

    private void setWindowAnimations(int resid) {
        getWindow().setWindowAnimations(resid);
    }

    /**
     * The window attributes are read, changed and written back, because the gravity change only
     * takes effect through setAttributes.
     */
    private void setGravity(int gravity) {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = gravity;
        getWindow().setAttributes(wl);
    }
}
