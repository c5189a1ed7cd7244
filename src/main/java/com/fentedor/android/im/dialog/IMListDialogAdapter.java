/*
 * Backs a list dialog with an array of labels, one text row per entry, with the array index as the
 * item id. Rows are inflated from a layout or reused when the list passes back a recycled row.
 */
package com.fentedor.android.im.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentedor.android.R;

/**
 * IMListDialog的列表适配器，每个选项一行文字
 */
public class IMListDialogAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private CharSequence[] mItems;

    public IMListDialogAdapter(Context context, CharSequence[] items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list instead of a crash.
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            // The cast needs the item layout's root to be a TextView.
            textView = (TextView) mInflater.inflate(R.layout.im_list_dialog_item, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(mItems[position]);
        return textView;
    }
}
