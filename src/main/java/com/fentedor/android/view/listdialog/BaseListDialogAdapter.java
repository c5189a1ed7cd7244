/*
 * Keeps its own list of rows for a dialog list: setData replaces that list and notifies the view,
 * while getCount and getItem read from it. Each item id is just its position. Subclasses still
 * supply getView and the DialogAction methods.
 */
package com.fentedor.android.view.listdialog;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListDialog 的列表适配器：持有数据，子类给出每行视图（getView）和点击处理（act，返回 true 关闭对话框）。
 */
public abstract class BaseListDialogAdapter<T> extends BaseAdapter implements DialogAction {

    private final Context mContext;
    private final List<T> mData = new ArrayList<T>();

    public BaseListDialogAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 替换数据并刷新；null 视为空
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            // The items are copied into the adapter's own list, so later changes to the caller's
            // list do not show until setData runs again.
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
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
