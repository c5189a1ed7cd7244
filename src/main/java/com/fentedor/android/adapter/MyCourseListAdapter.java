/*
 * Binds each course entry of a "my courses" list to its row, using the layout id passed to the
 * constructor. The base adapter calls `convert` once per item, which sets the lesson-count label,
 * title, subtitle and image.
 */
package com.fentedor.android.adapter;

import android.content.Context;

import com.fentedor.android.R;
import com.fentedor.android.entity.resbody.MyCourseResBody;
import com.fentedor.android.newpage.adapter.BaseRecycleViewAdapter;
import com.fentedor.android.newpage.adapter.BaseRecycleViewHolder;

/**
 * @description: 我的课程  列表适配器
 */
public class MyCourseListAdapter extends BaseRecycleViewAdapter<MyCourseResBody.CourseInfo> {

    public MyCourseListAdapter(Context mContext, int layoutId) {
        super(mContext, layoutId);
    }

    @Override
    public void convert(BaseRecycleViewHolder holder, MyCourseResBody.CourseInfo mCourseInfo) {
        // A non-empty class number is wrapped as a lesson count, so "12" becomes "共12课时".
        // Otherwise the raw value, null or empty, is set unchanged.
        if (mCourseInfo.classNumber != null && mCourseInfo.classNumber.length() != 0) {
            holder.setText(R.id.tv_all_course_time, "共" + mCourseInfo.classNumber + "课时");
        } else {
            holder.setText(R.id.tv_all_course_time, mCourseInfo.classNumber);
        }
        holder.setText(R.id.tv_course_title, mCourseInfo.courseName);
        holder.setText(R.id.tv_course_subtitle, mCourseInfo.periodOrTime);
        holder.setImg(R.id.sv_course, mCourseInfo.imgUrl);
    }
}
