package com.fentedor.android.newpage.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Row holder of BaseRecycleViewAdapter: looks child views up by id once and keeps them.
 */
public class BaseRecycleViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<View>();

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The child view with this id, found once and then taken from the cache.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public void setText(int id, String text) {
        TextView textView = getView(id);
        textView.setText(text);
    }

    /**
     * Loads the picture at url into the SimpleDraweeView with this id.
     */
    public void setImg(int id, String url) {
        SimpleDraweeView draweeView = getView(id);
        draweeView.setImageURI(url);
    }
}
