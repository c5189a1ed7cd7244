/*
 * Turns a teacher-comment response into a RecyclerView list. Row 0 is a header of clickable label
 * tags, and every later row shows one comment from a list that builds up across calls. setData
 * appends each page's comments and keeps the latest response for the header. Tapping a tag records
 * its label id, empties the comment list and passes the id to the listener, so the next setData
 * refills the list for that label. Each header bind checks the tag whose id matches the stored
 * selection.
 */
package com.fentedor.android.newpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentedor.android.R;
import com.fentedor.android.activity.parents.NewAllCommentActivity;
import com.fentedor.android.entity.resbody.QueryClassTeacherCommentsResBody;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.ViewUtils;
import com.fentedor.android.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价详情列表
 */

public class AllCommentsAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private int layoutId;
    private LayoutInflater mLayoutInflater;
    private View view;
    /**
     * Id of the tag the user last tapped; it starts empty, so no tag is checked until one is
     * tapped.
     */
    String lableId = "";
    List<QueryClassTeacherCommentsResBody.CommentLabelObj> commentLabelList = new ArrayList<>();
    private QueryClassTeacherCommentsResBody mQueryClassTeacherCommentsResBody = new QueryClassTeacherCommentsResBody();
    private boolean isLast;
    private NewAllCommentActivity.OnChangeLableClickListener mOnChangeLableClickListener = null;

    private List<QueryClassTeacherCommentsResBody.CommentObj> queryClassTeacherCommentList =
            new ArrayList<>();

    /**
     * Appends rather than replaces, so successive pages form one list. isLast says the list now
     * ends with the final page. Call setClear first to start over.
     */
    public void setData(QueryClassTeacherCommentsResBody mQueryClassTeacherCommentsResBody, boolean isLast) {
        this.isLast = isLast;
        this.mQueryClassTeacherCommentsResBody = mQueryClassTeacherCommentsResBody;
        this.commentLabelList = mQueryClassTeacherCommentsResBody.countStruct.commentLabelList;
        queryClassTeacherCommentList.addAll(mQueryClassTeacherCommentsResBody.queryClassTeacherCommentList);
    }

    public AllCommentsAdapter(Context mContext, int layoutId) {
        this.mContext = mContext;
        this.layoutId = layoutId;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    //用来改换头部标签栏的点击事件
    public void setOnChangeLableClickListener(NewAllCommentActivity.OnChangeLableClickListener onChangeLableClickListener) {
        mOnChangeLableClickListener = onChangeLableClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0, the header; every other position gets type 1, a comment
        // row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header row, so an empty comment list still shows the header.
        return queryClassTeacherCommentList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            view = mLayoutInflater.inflate(R.layout.item_comment_lable, null);
            holder = new TopTitleViewHolder(view);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_lesson_comments_layout, null);
            holder = new AllCommentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AllCommentViewHolder) {
            AllCommentViewHolder mAllCommentViewHolder = (AllCommentViewHolder) holder;
            // The header takes row 0, so comments are offset by one: position 1 shows comment 0.
            final QueryClassTeacherCommentsResBody.CommentObj commentObj = queryClassTeacherCommentList.get(position - 1);
            //显示评价的内容
            mAllCommentViewHolder.tvComments.setText(commentObj.comment);
            //显示手机号
            mAllCommentViewHolder.tvPhone.setText(commentObj.parentMobile);
            //显示评价时间
            mAllCommentViewHolder.tvTime.setText(commentObj.commentTime);
            //显示教师姓名
            mAllCommentViewHolder.tvTeacherName.setText(commentObj.teacherName);
            mAllCommentViewHolder.tvType.setText(commentObj.starDesc);
            mAllCommentViewHolder.svHead.setImageURI(commentObj.childImgUrl);
            // The offset makes the last comment sit at position size(). For example, with 5
            // comments it is at position 5. The end marker shows only there, and only after the
            // final page. Otherwise it is set to GONE because holders are recycled.
            if (position == queryClassTeacherCommentList.size() && isLast) {
                mAllCommentViewHolder.tvLast.setVisibility(View.VISIBLE);
            } else {
                mAllCommentViewHolder.tvLast.setVisibility(View.GONE);
            }
        }
        if (holder instanceof TopTitleViewHolder) {
            TopTitleViewHolder mTopTitleViewHolder = (TopTitleViewHolder) holder;
            // A recycled header still holds tags from its previous bind, so they are removed
            // before the tags are rebuilt.
            mTopTitleViewHolder.mFlowLayout.removeAllViews();
            //标签数量不固定，只能在代码中设置标签的边距
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are converted from dp to pixels, and this one params object is given to
            // every tag in the loop below.
            params.rightMargin = DimenUtils.dip2px(mContext, 5);
            params.topMargin = DimenUtils.dip2px(mContext, 10);
            QueryClassTeacherCommentsResBody.CountStruct mCountStruct = mQueryClassTeacherCommentsResBody.countStruct;
            if (mCountStruct != null) {
                // A fresh copy of the response's labels on every bind, so the rating tags added
                // below are not added again.
                commentLabelList = new ArrayList<>(mCountStruct.commentLabelList);
                String goodCount = mCountStruct.goodCount;
                String middleCount = mCountStruct.middleCount;
                String badCount = mCountStruct.badCount;

                // A rating tag is added only when its count string is not "0". For example,
                // goodCount "12" adds a tag reading 好评(12) with label id 好评.
                if (!(goodCount.equals("0"))) {
                    commentLabelList.add(new QueryClassTeacherCommentsResBody.CommentLabelObj("好评(" + goodCount + ")", "好评"));
                }
                if (!(middleCount.equals("0"))) {
                    commentLabelList.add(new QueryClassTeacherCommentsResBody.CommentLabelObj("中评(" + middleCount + ")", "中评"));
                }
                if (!(badCount.equals("0"))) {
                    commentLabelList.add(new QueryClassTeacherCommentsResBody.CommentLabelObj("差评(" + badCount + ")", "差评"));
                }

            }
            if (commentLabelList.size() > 0 || !commentLabelList.isEmpty()) {
                for (int i = 0; i < commentLabelList.size(); i++) {
                    final QueryClassTeacherCommentsResBody.CommentLabelObj obj = commentLabelList.get(i);
                    CheckedTextView view = (CheckedTextView) View.inflate(mContext, R.layout.tag, null);
                    view.setLayoutParams(params);
                    view.setText(obj.textDesc);
                    // A tap stores the label id as the selection, clears the comments and forwards
                    // the id. The list then stays empty until setData supplies comments for that
                    // label.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lableId = obj.labelId;
                            queryClassTeacherCommentList.clear();
                            mOnChangeLableClickListener.OnChangerLable(obj.labelId);
                        }
                    });
                    mTopTitleViewHolder.mFlowLayout.addView(view);
                }
                // Child i matches label i because the layout was emptied and then filled in list
                // order. A tag is checked only when its id equals the stored selection.
                for (int i = 0; i < mTopTitleViewHolder.mFlowLayout.getChildCount(); i++) {
                    CheckedTextView view = (CheckedTextView) mTopTitleViewHolder.mFlowLayout.getChildAt(i);
                    if (commentLabelList.get(i).labelId.equals(lableId)) {
                        view.setChecked(true);
                    } else {
                        view.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Holds the views of one comment row, looked up once when the holder is created.
     */
    class AllCommentViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView svHead;
        public TextView tvPhone, tvType, tvTime, tvComments, tvTeacherName, tvLast;

        public AllCommentViewHolder(View itemView) {
            super(itemView);

            svHead = ViewUtils.getView(itemView, R.id.sv_head);

            tvPhone = ViewUtils.getView(itemView, R.id.tv_phone);
            tvType = ViewUtils.getView(itemView, R.id.tv_comment_type);

            tvTime = ViewUtils.getView(itemView, R.id.tv_date);
            tvComments = ViewUtils.getView(itemView, R.id.tv_comment_content);
            tvTeacherName = ViewUtils.getView(itemView, R.id.tv_teacher);
            tvLast = ViewUtils.getView(itemView, R.id.tv_Last);
        }
    }

    /**
     * Holds the flow layout that the header's tags are added to.
     */
    class TopTitleViewHolder extends RecyclerView.ViewHolder {
        private FlowLayout mFlowLayout;

        public TopTitleViewHolder(View itemView) {
            super(itemView);
            mFlowLayout = ViewUtils.getView(itemView, R.id.flow_layout);
        }
    }

    /**
     * Empties only the comments; the selected label and the last response are kept for the header.
     */
    public void setClear(){
        queryClassTeacherCommentList.clear();
    }
}
