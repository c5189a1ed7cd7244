/*
 * Comment-row holder that looks up the avatar, phone and date views through
 * BaseRecycleViewHolder.getView.
 */
package com.fentedor.android.newpage.adapter;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentedor.android.R;

/**
 * 显示全部评论的 holder
 */

public class AllCommmentsViewHolder extends BaseRecycleViewHolder {
    private SimpleDraweeView svHead;
    private TextView tvPhone;
    private TextView  tvDate,tvCommentType,tvCommentContent,tvTeacher;




    public AllCommmentsViewHolder(View itemView) {
        super(itemView);
         // getView returns a plain view, so each result is cast to the widget type the comment
         // layout defines.
         svHead = (SimpleDraweeView) getView(R.id.sv_head);
         tvPhone = (TextView)getView(R.id.tv_phone);
         tvDate = (TextView)getView(R.id.tv_date);
         tvPhone = (TextView)getView(R.id.tv_phone);
         tvPhone = (TextView)getView(R.id.tv_phone);
         tvPhone = (TextView)getView(R.id.tv_phone);
    }
}
