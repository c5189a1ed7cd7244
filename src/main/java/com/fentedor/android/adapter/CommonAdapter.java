package com.fentedor.android.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one list of items. Subclasses only write getView; the list is kept by
 * reference, so changes made to it through getData show after notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    /**
     * Never null: it starts empty and setData(null) clears it.
     */
    protected List<T> mData = new ArrayList<T>();

    /**
     * Replaces the list (a null list clears it) and refreshes the view.
     */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /**
     * mode 0 replaces the list, mode 1 appends the items to it (next page).
     */
    public void setData(List<T> data, int mode) {
        if (mode == 1) {
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        } else {
            setData(data);
        }
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
