/*
 * A view holder for a course list row; it only passes the item view to BaseRecycleViewHolder.
 */
package com.fentedor.android.adapter.viewholder;

import android.view.View;

import com.fentedor.android.newpage.adapter.BaseRecycleViewHolder;

public class MyCourseListViewHolder extends BaseRecycleViewHolder {

    public MyCourseListViewHolder(View itemView) {
        super(itemView);
    }

}
