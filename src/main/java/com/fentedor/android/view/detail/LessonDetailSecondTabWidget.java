/*
 * Fills the course detail's teacher tab: the constructor inflates the tab layout once, and setData
 * then populates it from a course detail response. setData binds the teacher photo, name,
 * description, title, star score and label chips, then hands the response's comment info to
 * requestCommentData, which adds comment rows and wires the all-comments link. Comment rows go
 * into a container found through the activity's getView rather than inside this tab's own view.
 * handleData builds the same rows from a separate comment-query response. getView returns the
 * inflated tab for the caller to place.
 */
package com.fentedor.android.view.detail;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.activity.parents.NewAllCommentActivity;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.entity.resbody.QueryClassTeacherCommentsResBody;
import com.fentedor.android.picasso.ImageLoader;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.view.GradientTextViewBuilder;

import java.util.List;

public class LessonDetailSecondTabWidget {
    private BaseActionBarActivity mActivity;
    private View mView;
    /**
     * Held as a field, but only setData assigns and uses it.
     */
    private RatingBar ratingBar;

    public LessonDetailSecondTabWidget(BaseActionBarActivity activity) {
        this.mActivity = activity;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the XML root's layout params are not applied until a caller
        // adds the view to a container.
        mView = LayoutInflater.from(mActivity).inflate(R.layout.detail_tab_layout2, null);
    }

    /**
     * Does nothing when the response is null. Each call adds tag and comment views on top of any
     * added by an earlier call, since no container is cleared first.
     */
    public void setData(GetCourseDetailResBody mGetCourseDetailResBody, String courseId) {
        if (mGetCourseDetailResBody != null) {
            ImageView ivHeader = (ImageView) mView.findViewById(R.id.iv_header_img);
            TextView tvTeacherDesc = (TextView) mView.findViewById(R.id.tv_teacher_desc);
            TextView tvTeacherName = (TextView) mView.findViewById(R.id.tv_teacher_name);
            TextView tvBestTeacher = (TextView) mView.findViewById(R.id.tv_best_teacher);
            TextView tvTeacherCommentType = (TextView) mView.findViewById(R.id.tv_teacher_comment_type);
            GetCourseDetailResBody.TeacherIntroductionObj teacherIntroductionObj = mGetCourseDetailResBody.tearchIntroduction;
            // The default head portrait drawable is passed to the loader as its fallback image.
            ImageLoader.getInstance().displayImage(teacherIntroductionObj.imgUrl, ivHeader, R.mipmap.bg_head_portrait);
            tvTeacherName.setText(teacherIntroductionObj.teacherName);
            tvTeacherDesc.setText(teacherIntroductionObj.introduction);
            tvBestTeacher.setText(teacherIntroductionObj.title);
            // The score text is the raw star string with the 分 suffix appended, e.g. "4" shows as
            // "4分".
            tvTeacherCommentType.setText(teacherIntroductionObj.star + "分");
            ratingBar = (RatingBar) mView.findViewById(R.id.rb_daily_mark);
            // The bar is display-only: disabling it keeps taps from changing it, and a step size
            // of 1 keeps it on whole stars.
            ratingBar.setEnabled(false);
            ratingBar.setStepSize(1);
            // A non-empty star is parsed as a whole number, so "4" fills four stars. An empty or
            // null star hides the bar instead.
            if (!TextUtils.isEmpty(teacherIntroductionObj.star)) {
                int star = Integer.parseInt(teacherIntroductionObj.star);
                ratingBar.setRating(star);
            } else {
                ratingBar.setVisibility(View.GONE);
            }
            LinearLayout llTag = (LinearLayout) mView.findViewById(R.id.ll_tag_container);
            // With no labels, the whole tag row is hidden rather than left as empty space.
            if (teacherIntroductionObj.labelList == null || teacherIntroductionObj.labelList.isEmpty()) {
                llTag.setVisibility(View.GONE);
            } else {
                // One LayoutParams object, with a 5dp left margin and a 10dp top margin, is shared
                // by every tag view added in the loop.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DimenUtils.dip2px(mActivity, 5);
                params.topMargin = DimenUtils.dip2px(mActivity, 10);
                for (int i = 0; i < teacherIntroductionObj.labelList.size(); i++) {
                    // A label with an empty name is skipped but still uses up its index, so the
                    // colour pattern follows list position rather than the count of shown tags.
                    if (!TextUtils.isEmpty(teacherIntroductionObj.labelList.get(i).name)) {
                        // Colours cycle through the first three entries of sLabelColors by
                        // position: labels 0 to 4 get colours 0, 1, 2, 0, 1. Each tag uses the
                        // same colour for its stroke and its text.
                        int strokColor = EduUtils.sLabelColors[i % 3];
                        TextView tv = new GradientTextViewBuilder(mActivity)
                                .setStrokeWidth(DimenUtils.dip2px(mActivity, 1)).setStrokeColor(strokColor)
                                .setTextColor(strokColor).setText(teacherIntroductionObj.labelList.get(i).name)
                                .setCornerRadius(DimenUtils.dip2px(mActivity, 12)).build();
                        // Size is given in raw pixels because getDimension has already converted
                        // the text_size_hint dimension to pixels for the device.
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mActivity.getResources().getDimension(R.dimen.text_size_hint));
                        tv.setLayoutParams(params);
                        llTag.addView(tv);
                    }
                }
            }
            // The course id and teacher list are passed on so the all-comments screen can be
            // opened for this course.
            requestCommentData(mGetCourseDetailResBody.commentInfo, courseId,
                    mGetCourseDetailResBody.courseTeacherList);
        }
    }

    /**
     * Builds the comment section from commentInfo, which is already in the course detail response.
     * The comment count and satisfaction rate are written only when at least one comment is
     * present.
     */
    private void requestCommentData(GetCourseDetailResBody.CommentInfo mCommentInfo, final String courseId,
                                    final List<GetCourseDetailResBody.TeacherInfo> courseTeacherList) {
        final LinearLayout llCommentContainer = (LinearLayout) mActivity
                .getView(R.id.ll_comment_container);
        View allComment = (View) mView.findViewById(R.id.tv_all_comment);
        // Stays 0 when commentInfo or its totalCount is null or not a number, because the catch
        // covers both the null access and the parse error; the all-comments link is then hidden.
        int totalPageCount = 0;
        try {
            totalPageCount = Integer.parseInt(mCommentInfo.totalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The link appears only when there are more comments than this section shows: totalCount
        // "3" shows it, and "2" hides it.
        allComment.setVisibility(totalPageCount > 2 ? View.VISIBLE : View.GONE);
        allComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click opens the full comment list, with the course id and teacher list
                // packed into a bundle.
                NewAllCommentActivity.startThisActivity(mActivity, NewAllCommentActivity.getBundle(courseId, courseTeacherList));
            }
        });
        // 评论列表最多展示两条
        if (mCommentInfo == null || mCommentInfo.queryClassTeacherCommentList == null
                || mCommentInfo.queryClassTeacherCommentList.isEmpty()) {
            mView.findViewById(R.id.rl_comment).setVisibility(View.GONE);
        } else {
            // A single comment gives one row, and two or more give two rows. A null entry is
            // skipped, so fewer rows may be added.
            int showNumber = 1;
            if (mCommentInfo.queryClassTeacherCommentList.size() >= 2) {
                showNumber = 2;
            }
            for (int index = 0; index < showNumber; index++) {
                View vCommentItem = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_lesson_comment, llCommentContainer, false);
                ImageView ivHeader = (ImageView) vCommentItem.findViewById(R.id.iv_header);
                TextView tvPhone = (TextView) vCommentItem.findViewById(R.id.tv_phone);
                TextView tvDate = (TextView) vCommentItem.findViewById(R.id.tv_date);
                TextView tvCommentType = (TextView) vCommentItem.findViewById(R.id.tv_comment_type);
                TextView tvTeacher = (TextView) vCommentItem.findViewById(R.id.tv_teacher);
                TextView tvContent = (TextView) vCommentItem.findViewById(R.id.tv_comment_content);
                QueryClassTeacherCommentsResBody.CommentObj commentObj = mCommentInfo.queryClassTeacherCommentList
                        .get(index);
                if (commentObj != null) {
                    ImageLoader.getInstance().displayImage(commentObj.childImgUrl,
                            ivHeader, R.mipmap.bg_head_portrait);
                    tvPhone.setText(commentObj.parentMobile);
                    tvDate.setText(commentObj.commentTime);
                    tvCommentType.setText(commentObj.starDesc);
                    tvTeacher.setText(commentObj.teacherName);
                    tvContent.setText(commentObj.comment);
                    llCommentContainer.addView(vCommentItem);
                }
            }
            TextView tvCommentCount = (TextView) mView.findViewById(R.id.tv_comment_count);
            TextView tvPercent = (TextView) mView.findViewById(R.id.tv_percent);

            if (mCommentInfo != null) {
                // For example, totalCount "12" is shown as "12条评论". satisfactoryRate is shown
                // exactly as received.
                tvCommentCount.setText(mCommentInfo.totalCount + "条评论");
                tvPercent.setText(mCommentInfo.satisfactoryRate);
            }
        }
    }

    /**
     * Builds the same comment rows from a separate comment-query response. Here the all-comments
     * link depends on totalPageCount and is visible only when there is more than one page.
     */
    private void handleData(QueryClassTeacherCommentsResBody resBody, final String courseId) {
        final LinearLayout llCommentContainer = (LinearLayout) mActivity
                .getView(R.id.ll_comment_container);
        View allComment = (View) mView.findViewById(R.id.tv_all_comment);
        int totalPageCount = 0;
        try {
            // Stays 0 when totalPageCount is null or not a number, which hides the link.
            totalPageCount = Integer.parseInt(resBody.totalPageCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        allComment.setVisibility(totalPageCount > 1 ? View.VISIBLE : View.GONE);
        allComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 评论列表最多展示两条
        if (resBody.queryClassTeacherCommentList == null
                || resBody.queryClassTeacherCommentList.isEmpty()) {
            mView.findViewById(R.id.rl_comment).setVisibility(View.GONE);
        } else {
            int showNumber = 1;
            if (resBody.queryClassTeacherCommentList.size() >= 2) {
                showNumber = 2;
            }
            for (int index = 0; index < showNumber; index++) {
                View vCommentItem = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_lesson_comment, llCommentContainer, false);
                ImageView ivHeader = (ImageView) vCommentItem.findViewById(R.id.iv_header);
                TextView tvPhone = (TextView) vCommentItem.findViewById(R.id.tv_phone);
                TextView tvDate = (TextView) vCommentItem.findViewById(R.id.tv_date);
                TextView tvCommentType = (TextView) vCommentItem.findViewById(R.id.tv_comment_type);
                TextView tvTeacher = (TextView) vCommentItem.findViewById(R.id.tv_teacher);
                TextView tvContent = (TextView) vCommentItem.findViewById(R.id.tv_comment_content);
                QueryClassTeacherCommentsResBody.CommentObj commentObj = resBody.queryClassTeacherCommentList
                        .get(index);
                if (commentObj != null) {
                    ImageLoader.getInstance().displayImage(commentObj.childImgUrl,
                            ivHeader, R.mipmap.bg_head_portrait);
                    tvPhone.setText(commentObj.parentMobile);
                    tvDate.setText(commentObj.commentTime);
                    tvCommentType.setText(commentObj.starDesc);
                    tvTeacher.setText(commentObj.teacherName);
                    tvContent.setText(commentObj.comment);
                    llCommentContainer.addView(vCommentItem);
                }
            }
            TextView tvCommentCount = (TextView) mView.findViewById(R.id.tv_comment_count);
            // Parses the good, bad and middle counts as whole numbers and adds them, e.g. 8, 1 and
            // 3 give 12.
            if (resBody.countStruct != null) {
                int i = Integer.parseInt(resBody.countStruct.goodCount);
                int j = Integer.parseInt(resBody.countStruct.badCount);
                int k = Integer.parseInt(resBody.countStruct.middleCount);
                int sum = i + j + k;
            }
        }
    }

    /**
     * Returns the view inflated in the constructor, whether or not setData has run.
     */
    public View getView() {
        return mView;
    }
}
