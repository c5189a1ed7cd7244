/*
 * Supplies SectionedRecyclerViewAdapter with months as sections and weeks as items. The section
 * count is the month list size, each section's item count is that month's weekList size, and no
 * section ever has a footer. Headers bind monthDesc. Week rows bind the description, a "begin ~
 * end" range and the current-week mark, and they store their position in tags for the activity's
 * click handler.
 */
package com.fentedor.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.activity.WeekCalendarActivity;
import com.fentedor.android.entity.resbody.ChildrenWeekInfoRes;
import com.fentedor.android.entity.resbody.WeekCalendarRes;

import java.util.ArrayList;

/**
 * Week picker list: one header per month, then one row per week of that month. A tap on a week
 * row goes to WeekCalendarActivity.onClick, with the month index under R.id.SECTION and the
 * week index under R.id.POSITION.
 */
public class MonthCalendarAdapter extends SectionedRecyclerViewAdapter<MonthCalendarAdapter.MonthHolder, MonthCalendarAdapter.WeekHolder, RecyclerView.ViewHolder> {

    /**
     * The activity is both the inflater context and the click listener of every week row.
     */
    private WeekCalendarActivity mActivity;
    /**
     * Held by reference: changes the owner makes to this list show after a notify call.
     */
    private ArrayList<WeekCalendarRes.WeekOfMonth> mMonthList;

    public MonthCalendarAdapter(WeekCalendarActivity activity, ArrayList<WeekCalendarRes.WeekOfMonth> monthList) {
        mActivity = activity;
        mMonthList = monthList;
    }

    @Override
    protected int getSectionCount() {
        return mMonthList == null ? 0 : mMonthList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        ArrayList<ChildrenWeekInfoRes.WeekDate> weeks = mMonthList.get(section).weekList;
        // A month with a null weekList counts as zero rows and shows only its header, so
        // onBindItemViewHolder never reads that list.
        return weeks == null ? 0 : weeks.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Because this is always false, the base class never returns the footer view type, so the
        // null footer holder below is never created or bound.
        return false;
    }

    @Override
    protected MonthHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapters_month_calendar_header, parent, false);
        return new MonthHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // No section has a footer.
        return null;
    }

    @Override
    protected WeekHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapters_month_calendar_week, parent, false);
        return new WeekHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(MonthHolder holder, int section) {
        WeekCalendarRes.WeekOfMonth month = mMonthList.get(section);
        holder.tvMonth.setText(month.monthDesc);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected void onBindItemViewHolder(WeekHolder holder, int section, int position) {
        ChildrenWeekInfoRes.WeekDate week = mMonthList.get(section).weekList.get(position);
        holder.tvWeek.setText(week.weekDesc);
        holder.tvRange.setText(week.beginDate + " ~ " + week.endDate);
        // The current week is marked and drawn selected.
        boolean current = TextUtils.equals(week.isCurrentWeek, "1");
        holder.tvCurrent.setVisibility(current ? View.VISIBLE : View.GONE);
        // Visibility and selection are set on every bind, so a recycled row drops the mark of the
        // week it showed before. Selection comes only from isCurrentWeek "1", never from a tap.
        holder.rlWeekDate.setSelected(current);
        // The tags are rewritten on each bind, so a recycled row always points to the week it now
        // shows.
        holder.rlWeekDate.setTag(R.id.SECTION, section);
        holder.rlWeekDate.setTag(R.id.POSITION, position);
    }

    public class MonthHolder extends RecyclerView.ViewHolder {
        private TextView tvMonth;

        public MonthHolder(View itemView) {
            super(itemView);
            tvMonth = (TextView) itemView.findViewById(R.id.adapters_tv_month);
        }
    }

    public class WeekHolder extends RecyclerView.ViewHolder {
        private View rlWeekDate;
        private TextView tvWeek;
        private TextView tvRange;
        private TextView tvCurrent;

        public WeekHolder(View itemView) {
            super(itemView);
            rlWeekDate = itemView.findViewById(R.id.rl_week_date);
            tvWeek = (TextView) itemView.findViewById(R.id.adapters_tv_week);
            tvRange = (TextView) itemView.findViewById(R.id.adapters_tv_week_range);
            tvCurrent = (TextView) itemView.findViewById(R.id.adapters_tv_current_week);
            // The listener is set once per holder; the tags set at bind time tell the activity
            // which week was tapped.
            rlWeekDate.setOnClickListener(mActivity);
        }
    }
}
