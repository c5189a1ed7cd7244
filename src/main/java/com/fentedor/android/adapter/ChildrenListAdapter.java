/*
 * Shows children grouped by class in a sectioned RecyclerView: each ChildrenClassInfoObject
 * becomes a header carrying its class name, followed by one row per child. Each row shows a photo,
 * a name and a button styled from the child's first operate entry. One (section, position) pair is
 * remembered as the selected row and is relabelled "修改查看" when rebound. Tapping a button records
 * that selection, then either shows the entry's alert dialog or hands the child to
 * WeekChildrenListActivity.writeChildFeedback. setData must be called before rows can be bound,
 * and it clears the selection.
 */
package com.fentedor.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fentedor.android.R;
import com.fentedor.android.activity.teacher.WeekChildrenListActivity;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.entity.object.ChildrenClassInfoObject;
import com.fentedor.android.entity.object.ChildrenListObject;
import com.fentedor.android.entity.object.OperateListObject;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.view.roundedimage.RoundedImageView;

import java.util.ArrayList;

/**
 * The three type parameters are the header, item and footer holders; footers are never enabled
 * here, so the footer type is just the plain ViewHolder.
 */
public class ChildrenListAdapter extends SectionedRecyclerViewAdapter<ChildrenListAdapter.ClassNameHolder, ChildrenListAdapter.ChildrenViewHolder, RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * selectSection and selectPosition hold the last tapped row; -1 in both means no row is
     * selected.
     */
    private int selectSection;
    private int selectPosition;

    private ArrayList<ChildrenClassInfoObject> childrenListObjects;

    public ChildrenListAdapter(Context con) {
        mContext = con;
    }

    /**
     * Resets the selection before swapping the list, because old section and position indexes
     * would point at the wrong rows in new data.
     */
    public void setData(ArrayList<ChildrenClassInfoObject> list) {
        selectPosition = -1;
        selectSection = -1;
        childrenListObjects = list;
        notifyDataSetChanged();

    }

    @Override
    protected int getSectionCount() {
        // A null list yields zero sections, so the per-section methods below are only reached once
        // data has been set.
        return childrenListObjects == null ? 0 : childrenListObjects.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A null section entry counts as empty; otherwise the count is the size of that class's
        // childrenList.
        return childrenListObjects.get(section) == null ? 0 : childrenListObjects.get(section).childrenList.size();
    }

    @Override
    protected ChildrenViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.children_week_info_item, parent,
                false);
        return new ChildrenViewHolder(rootView);
    }

    @Override
    protected void onBindItemViewHolder(ChildrenViewHolder holder, int section, int position) {
        // The item position is relative to its section, so it indexes straight into that section's
        // childrenList.
        holder.setData(childrenListObjects.get(section).childrenList.get(position),section,position);
    }


    @Override
    protected ClassNameHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int headerType) {
        // The cast requires the root of tv_title to be a TextView, since ClassNameHolder uses the
        // whole item view as its title.
        TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv_title, parent,
                false);

        return new ClassNameHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ClassNameHolder holder, int section) {
        ChildrenClassInfoObject classInfo = childrenListObjects.get(section);
        // A null section entry gets an empty header rather than leaving a recycled header's old
        // text in place.
        String headTitle = classInfo == null ? "" : classInfo.classOpenName;
        holder.tvTitle.setText(headTitle);
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // No section has a footer, so the footer create and bind methods below do nothing.
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(
            ViewGroup parent, int footerType) {
        return null;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    public class ClassNameHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        public ClassNameHolder(View ItemView) {
            super(ItemView);
            tvTitle = (TextView) ItemView;
            // The size is passed in pixels because getDimensionPixelSize has already converted the
            // dimen resource.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_size_list));
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_primary));
        }
    }

    public class ChildrenViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_head)
        RoundedImageView ivHead;
        @Bind(R.id.tv_child_name)
        TextView tvChildName;
        @Bind(R.id.tv_operate)
        TextView tvOperate;

        public ChildrenViewHolder(View ItemView) {
            super(ItemView);
            ButterKnife.bind(this, ItemView);
        }

        /**
         * The context must be a BaseFragmentActivity, because its imageLoader is used to load the
         * child's photo into ivHead.
         */
        public void setData(final ChildrenListObject childrenList, final int  section,final int position) {
            ((BaseFragmentActivity) mContext).imageLoader.displayImage(childrenList.photoUrl, ivHead);
            tvChildName.setText(childrenList.name);
            OperateListObject operateListObject = null;
            // Only the first operate entry drives the button; a null or empty operateList hides
            // the button.
            if (childrenList.operateList != null && childrenList.operateList.size() > 0) {
                operateListObject = childrenList.operateList.get(0);
                tvOperate.setVisibility(View.VISIBLE);
                // The selected row shows "修改查看" in place of the entry's description. The unbraced
                // else covers only this text choice, so the styling below runs in both cases.
                if(section == selectSection && position == selectPosition){
                    tvOperate.setText("修改查看");
                }else
                tvOperate.setText(operateListObject.operateDesc);

                    // When isCanOperate is "1", the label becomes a centred button with 4dp
                    // rounded corners. It uses the server colours only if both the text colour and
                    // the background colour are present; otherwise it falls back to main_blue on
                    // main_white.
                    if (TextUtils.equals(operateListObject.isCanOperate, "1")) {
                        tvOperate.setGravity(Gravity.CENTER);
                        GradientDrawable sd = new GradientDrawable();
                        sd.setCornerRadius(DimenUtils.dip2px(mContext, 4.0F));
                        if (!TextUtils.isEmpty(operateListObject.operateDescColor) && !TextUtils.isEmpty(operateListObject.operateBgColor)) {
                            if (!TextUtils.isEmpty(operateListObject.operateBgColor)) {
                                sd.setColor(EduUtils.getColor(operateListObject.operateBgColor));
                                tvOperate.setBackground(sd);
                            }
                            if (!TextUtils.isEmpty(operateListObject.operateDescColor)) {
                                tvOperate.setTextColor(EduUtils.getColor(operateListObject.operateDescColor));
                            }

                        } else {
                            sd.setColor(mContext.getResources().getColor(R.color.main_blue));
                            tvOperate.setBackground(sd);
                            tvOperate.setTextColor(mContext.getResources().getColor(R.color.main_white));
                        }
                    } else {
                        // A non-operable entry is shown as right-aligned text: a transparent
                        // background unless a background colour is given, and the cell_hint colour
                        // unless a text colour is given.
                        tvOperate.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        GradientDrawable sd = new GradientDrawable();
                        if (TextUtils.isEmpty(operateListObject.operateBgColor)) {
                            sd.setColor(Color.TRANSPARENT);

                        } else {
                            sd.setColor(EduUtils.getColor(operateListObject.operateBgColor));
                        }
                        tvOperate.setBackground(sd);
                        if (TextUtils.isEmpty(operateListObject.operateDescColor)) {
                            tvOperate.setTextColor(mContext.getResources().getColor(R.color.cell_hint));
                        } else {
                            tvOperate.setTextColor(EduUtils.getColor(operateListObject.operateDescColor));
                        }

                    }

            } else {
                tvOperate.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, so it captures this bind's child, section
            // and position.
            tvOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check reads the label currently shown, so a button reading "请假" ignores
                    // taps and leaves the selection unchanged.
                    if (!TextUtils.equals(tvOperate.getText().toString().trim(), "请假")) {
                        // Only the fields change here; no notify call is made, so the "修改查看" label
                        // appears when the row is next bound.
                        selectSection = section;
                        selectPosition = position;


                        if (childrenList.operateList != null && childrenList.operateList.size() > 0) {
                            OperateListObject operateListObject = childrenList.operateList.get(0);
                            // A non-empty alertTitle turns the tap into a confirmation dialog and
                            // stops there, so feedback is not opened.
                            if (!TextUtils.isEmpty(operateListObject.alertTitle)) {
                                CommonDialogFactory.createConfirm(mContext, operateListObject.alertTitle).show();
                                return;
                            }
                        }
                        if (mContext != null) {
                            if (mContext instanceof WeekChildrenListActivity) {
                                // The label also decides the edit flag. For example, a selected
                                // row rebound with "修改查看" passes true, while a first tap on the
                                // entry's own description passes false.
                                TalkingDataClient.getInstance().onEvent(mContext, "AQ_2004", "Week_" + tvOperate.getText().toString());
                                ((WeekChildrenListActivity) mContext).writeChildFeedback(childrenList, TextUtils.equals(tvOperate.getText().toString().trim(), "修改查看"));
                            }
                        }
                    }
                }
            });
        }
    }
}
