/*
 * Shows a list of course teachers in a title-less DialogFragment pinned full width to the bottom
 * of the screen, and reports the tapped teacher to a listener. The caller must call setData with
 * the list and a context before the fragment creates its view, because the layout manager, the row
 * inflater and getItemCount all read those fields. onCreateView inflates the layout and wires the
 * RecyclerView, then onResume sizes and places the window. Taps go through the adapter to
 * OnChangeTeacherClickListener with the position, teacher id and name.
 */
package com.fentedor.android.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.activity.parents.NewAllCommentActivity;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.utils.ViewUtils;

import java.util.List;

public class CommentTeahcerSelectDialog extends DialogFragment {
    private View view;
    Dialog dialog;
    private RecyclerView mRecyclerView;

    private List<GetCourseDetailResBody.TeacherInfo> courseTeacherList;
    private Context mContext;
    private NewAllCommentActivity.OnChangeTeacherClickListener mOnChangeTeacherClickListener;
    private TeacherListAdapter mTeacherListAdapter;



    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The dialog is kept in a field so that onResume, which runs after onCreateView, can
        // adjust the same window. The title feature must be requested before the dialog receives
        // its content.
        dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//消除标题
        view = inflater.inflate(R.layout.item_comment_teacher_select_layout,null);
        initView(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, content height and bottom gravity make the dialog sit along the screen's
        // bottom edge on a white background.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.BOTTOM;
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setAttributes(lp);

    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) ViewUtils.getView(view, R.id.rcv_teacher_list);
        mTeacherListAdapter = new TeacherListAdapter();
        mRecyclerView.setAdapter(mTeacherListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mTeacherListAdapter.notifyDataSetChanged();
    }

    public void setData(List<GetCourseDetailResBody.TeacherInfo> courseTeacherList,Context mContext){
        this.courseTeacherList = courseTeacherList;
        this.mContext = mContext;
    }

    public void setOnChangeTeacherClickListener(NewAllCommentActivity.OnChangeTeacherClickListener onChangeTeacherClickListener) {
        mOnChangeTeacherClickListener = onChangeTeacherClickListener;
    }

    private class TeacherListAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_list, parent, false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnChangeTeacherClickListener != null) {
                        // The position comes from the tag set in onBindViewHolder, so even with
                        // recycled rows a click refers to the row's current item; with no listener
                        // set, a tap does nothing.
                        mOnChangeTeacherClickListener.onItemClick(v, (int)v.getTag(), courseTeacherList.get((int)v.getTag()).teacherId, courseTeacherList.get((int)v.getTag()).teacherName);
                    }
                }
            });
            return new TeacherListHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TeacherListHolder) {
                TeacherListHolder mTeacherListHolder = (TeacherListHolder) holder;
                // The tag is refreshed on every bind, because one holder serves different
                // positions as the list scrolls.
                mTeacherListHolder.itemView.setTag(position);
                if (!courseTeacherList.isEmpty()) {
                    mTeacherListHolder.tvTeacher.setText(courseTeacherList.get(position).teacherName);
                }
            }

        }

        @Override
        public int getItemCount() {
            // setData must have supplied a non-null list, since this reads its size directly.
            return courseTeacherList.size();
        }

        class TeacherListHolder extends RecyclerView.ViewHolder {
            private TextView tvTeacher;

            public TeacherListHolder(View itemView) {
                super(itemView);
                tvTeacher = (TextView) ViewUtils.getView(itemView, R.id.tv_teacher_name);
            }
        }
    }

}
