/*
 * Lets the user pick one of a course's teachers to comment on, in a full-screen window. setData
 * adds one tile per teacher, showing photo and name, to a flow layout. Tapping a tile opens the
 * comment screen for that teacher and the given course id.
 */
package com.fentedor.android.view.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.activity.parents.CommentTeacherActivity;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.picasso.ImageLoader;
import com.fentedor.android.view.FlowLayout;
import com.fentedor.android.window.FullScreenWindow;

import java.util.List;

public class SelectTeacherCommentWindow extends FullScreenWindow {
    private View mView;
    private Activity mActivity;

    private FlowLayout mTeacherContainer;

    public SelectTeacherCommentWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    private void initView() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.select_teacher_layout, null);
        setContentView(mView);
        mTeacherContainer = (FlowLayout) mView.findViewById(R.id.flow_teacher_container);
    }

    /**
     * Tiles are appended without clearing the container, so calling this twice shows each teacher
     * twice. Null entries in the list are skipped.
     */
    public void setData(List<GetCourseDetailResBody.TeacherInfo> courseTeacherList, final String courseId) {
        for (final GetCourseDetailResBody.TeacherInfo teacherObj : courseTeacherList) {
            if (null == teacherObj) {
                continue;
            }
            View itemView = LayoutInflater.from(mActivity).inflate(
                    R.layout.select_teacher_comment_item, mTeacherContainer, false);
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv_teacher_header);
            ImageLoader.getInstance().displayImage(teacherObj.imgUrl, iv,
                    R.mipmap.bg_head_portrait);
            TextView tv = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            tv.setText(teacherObj.teacherName);
            // Each tile's listener captures its own teacher, so a tap passes the tapped teacher
            // and the shared course id to the comment screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳到评论界面
                    CommentTeacherActivity.startThisActivity(mActivity, CommentTeacherActivity
                            .getBundle(teacherObj, courseId));
                }
            });

            mTeacherContainer.addView(itemView);
        }
    }
}
