/*
 * Fills each taken-course row with three texts, each prefixed by a fixed label: the course outline
 * name, the classroom and the class time. Inflating the row and holding the item list are left to
 * BaseRecycleViewAdapter.
 */
package com.fentedor.android.adapter;

import android.content.Context;

import com.fentedor.android.R;
import com.fentedor.android.entity.resbody.HavedCourseResBody;
import com.fentedor.android.newpage.adapter.BaseRecycleViewAdapter;
import com.fentedor.android.newpage.adapter.BaseRecycleViewHolder;

public class HavedCourseAdapter extends BaseRecycleViewAdapter<HavedCourseResBody.HavedCouseInfo> {

    public HavedCourseAdapter(Context mContext, int mLayoutId) {
        super(mContext, mLayoutId);
    }

    /**
     * Writes one item's fields into the views with ids tv_syllabus, tv_class and tv_time of the
     * row layout passed to the constructor.
     */
    @Override
    public void convert(BaseRecycleViewHolder holder, HavedCourseResBody.HavedCouseInfo havedCouseInfo) {
        holder.setText(R.id.tv_syllabus, "课程大纲：" + havedCouseInfo.name);
        holder.setText(R.id.tv_class,"上课教室："+havedCouseInfo.roomName);
        holder.setText(R.id.tv_time,"上课时间："+havedCouseInfo.showTime);
    }
}
