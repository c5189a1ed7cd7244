/*
 * First detail tab: inflates its layout once, fills the training and course introduction texts
 * from a response, and offers a timetable link that opens a full-screen schedule window.
 */
package com.fentedor.android.view.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.UmengUtil;

public class LessonDetailFirstTabWidget {

    private BaseActionBarActivity mActivity;
    private View mView;
    /**
     * Created on the first timetable tap and reused afterwards.
     */
    private LessonTableWindow mTableWindow;


    public LessonDetailFirstTabWidget(BaseActionBarActivity activity) {
        this.mActivity = activity;
        initView();
    }

    private void initView() {
        // Inflated without a parent; callers add it through getView.
        mView = LayoutInflater.from(mActivity).inflate(R.layout.detail_tab_layout1, null);
    }

    public void setData(final GetCourseDetailResBody resBody) {
        TextView tvCultivate = (TextView) mView.findViewById(R.id.tv_cultivate);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tv_cultivate_title);
        TextView tvLessonDesc = (TextView) mView.findViewById(R.id.tv_lesson_desc);
        TextView tvLessonTitle = (TextView) mView.findViewById(R.id.tv_lesson_title);
        // A null section leaves its text views as inflated.
        if (resBody.training != null) {
            tvTitle.setText(resBody.training.title);
            tvCultivate.setText(resBody.training.content);
        }
        if (resBody.courseIntroduction != null) {
            tvLessonTitle.setText(resBody.courseIntroduction.title);
            tvLessonDesc.setText(resBody.courseIntroduction.content);
        }
        View link = mView.findViewById(R.id.tv_table_link);
        // The link shows only when the response has schedule entries.
        link.setVisibility(EduUtils.isListEmpty(resBody.scheduleList) ? View.GONE : View.VISIBLE);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The schedule list is checked again on tap, read from the captured response. The
                // window is created once and refilled with the schedule on every tap before it is
                // shown, and then an analytics event is logged.
                if (!EduUtils.isListEmpty(resBody.scheduleList)) {
                    if (mTableWindow == null) {
                        mTableWindow = new LessonTableWindow(mActivity);
                    }
                    mTableWindow.setData(resBody.scheduleList);
                    mTableWindow.showFullScreen();
                    UmengUtil.takeEvent("10132", mActivity, "CourseDetail_timetable");
                }
            }
        });
    }

    public View getView() {
        return mView;
    }


}
