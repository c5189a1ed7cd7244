/*
 * A ListView with one row per month, from the month of the minimum date through the month of the
 * maximum date. init builds a MonthDescriptor for each month, holding weeks of MonthCellDescriptor
 * values all cut to midnight, then notifies the adapter and scrolls to the selected month.
 * MonthAdapter binds a MonthView for each row; the MonthView creates rows of CalendarCellView on
 * demand and binds each through bindCell. Each cell view carries its descriptor as a tag, so a
 * click reaches onCellClicked, which moves the selection, rebinds the list and calls the click
 * listener. mMonths and mSelectedCell are replaced on every init.
 */
package com.fentedor.android.view.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.view.calendar.CalendarCellClickListener;
import com.fentedor.android.view.calendar.CalendarCellLookInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月历列表：从最小日期所在月到最大日期所在月，每月一块（月份标题、星期行、按周排列的日期格）。
 * 最小到最大日期之间的本月日期可选；点击可用的日期格会选中它并回调 CalendarCellClickListener。
 * 设置了 CalendarCellLookInterface 时，每个日期格的文字、颜色和可用状态由它定制。
 */
public class CalendarPickerView extends ListView {

    /**
     * Sunday first, matching the grid that init builds.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final List<MonthDescriptor> mMonths = new ArrayList<MonthDescriptor>();
    private final MonthAdapter mAdapter = new MonthAdapter();
    private CalendarCellClickListener mCellClickListener;
    private CalendarCellLookInterface mCellLookListener;
    /**
     * The descriptor currently marked selected, or null; onCellClicked clears it before marking a
     * new one.
     */
    private MonthCellDescriptor mSelectedCell;

    public CalendarPickerView(Context context) {
        super(context);
        setUp();
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        setDivider(null);
        setDividerHeight(0);
        setSelector(android.R.color.transparent);
        setCacheColorHint(0);
        // The adapter is set only here; init later refills mMonths and notifies it.
        setAdapter(mAdapter);
    }

    public void setCellClickListener(CalendarCellClickListener listener) {
        mCellClickListener = listener;
    }

    public void setCellLookListener(CalendarCellLookInterface listener) {
        mCellLookListener = listener;
    }

    /**
     * 生成 minDate 所在月到 maxDate 所在月的月历，选中 selectedDate 并滚动到它所在的月
     */
    public void init(Date selectedDate, Date minDate, Date maxDate) {
        mMonths.clear();
        mSelectedCell = null;

        // Today comes from DateGetter's calendar and is cut to midnight, so it can be compared to
        // cells by exact milliseconds.
        Calendar today = midnight(DateGetter.getInstance().calendar().getTime());
        // minDate and maxDate are required; passing null to Calendar.setTime throws.
        Calendar min = midnight(minDate);
        Calendar max = midnight(maxDate);
        Calendar selected = selectedDate == null ? null : midnight(selectedDate);

        Calendar month = (Calendar) min.clone();
        // The loop starts on the 1st of the minimum month and runs while that 1st is not after
        // max, so the maximum's month is included. For example, min Jan 20 and max Mar 5 give Jan,
        // Feb and Mar.
        month.set(Calendar.DAY_OF_MONTH, 1);
        int selectedMonthIndex = 0;
        while (!month.after(max)) {
            MonthDescriptor descriptor = new MonthDescriptor(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
            // The grid starts on the Sunday on or before the 1st and runs whole weeks to the end
            // of the month.
            Calendar cell = (Calendar) month.clone();
            // Steps back from the 1st to Sunday. If the 1st is a Wednesday (DAY_OF_WEEK 4), it
            // adds 1 - 4 = -3 days.
            cell.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cell.get(Calendar.DAY_OF_WEEK));
            // The do-while adds at least one week and stops after a week that ends in the next
            // month, or ends exactly on the month's last day. Trailing days from the next month
            // fill out the last week.
            do {
                List<MonthCellDescriptor> week = new ArrayList<MonthCellDescriptor>();
                for (int i = 0; i < 7; i++) {
                    boolean currentMonth = cell.get(Calendar.MONTH) == descriptor.month;
                    // Padding days from neighboring months and days outside min..max are not
                    // selectable.
                    boolean selectable = currentMonth && !cell.before(min) && !cell.after(max);
                    // Exact millisecond equality works because both values are midnight in the
                    // default time zone.
                    boolean isSelected = currentMonth && selected != null
                            && cell.getTimeInMillis() == selected.getTimeInMillis();
                    int dayOfWeek = cell.get(Calendar.DAY_OF_WEEK);
                    MonthCellDescriptor cellDescriptor = new MonthCellDescriptor(cell.getTime(), currentMonth,
                            selectable, isSelected, cell.getTimeInMillis() == today.getTimeInMillis(),
                            dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY,
                            cell.get(Calendar.DAY_OF_MONTH));
                    if (isSelected) {
                        mSelectedCell = cellDescriptor;
                        // The index the month will have, because it is added to mMonths only after
                        // its weeks are built.
                        selectedMonthIndex = mMonths.size();
                    }
                    week.add(cellDescriptor);
                    cell.add(Calendar.DAY_OF_MONTH, 1);
                }
                descriptor.weeks.add(week);
            } while (cell.get(Calendar.MONTH) == descriptor.month);
            mMonths.add(descriptor);
            month.add(Calendar.MONTH, 1);
        }
        mAdapter.notifyDataSetChanged();
        // Puts the selected month at the top. With no selected date, or one outside the range, the
        // index stays 0, the first month.
        setSelection(selectedMonthIndex);
    }

    /**
     * Uses the default time zone and locale.
     */
    private static Calendar midnight(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * In the default look, unselectable cells are disabled, so their clicks never reach here. With
     * a look listener, this depends on how the listener sets up the view.
     */
    private void onCellClicked(MonthCellDescriptor cell) {
        if (mSelectedCell != null) {
            mSelectedCell.setSelected(false);
        }
        cell.setSelected(true);
        mSelectedCell = cell;
        // Rebinds the visible months so their cell views show the new selection.
        mAdapter.notifyDataSetChanged();
        if (mCellClickListener != null) {
            // The listener gets a new Calendar set to the cell's date at midnight.
            Calendar cal = Calendar.getInstance();
            cal.setTime(cell.getDate());
            mCellClickListener.onCellClick(cal);
        }
    }

    private void bindCell(CalendarCellView cellView, MonthCellDescriptor cell) {
        // Applied on every bind; without a look listener the selection shape is a circle.
        cellView.setRectangle(mCellLookListener != null && mCellLookListener.cellRectange());
        if (mCellLookListener != null) {
            // With a look listener, it alone sets text, colors, visibility and state; none of the
            // defaults below are applied.
            mCellLookListener.customizeCellFace(cellView, cell);
        } else {
            // Padding days are INVISIBLE rather than GONE, so they keep their space in the row.
            cellView.setVisibility(cell.isCurrentMonth() ? VISIBLE : INVISIBLE);
            cellView.setText(Integer.toString(cell.getValue()));
            cellView.setEnabled(cell.isSelectable());
            cellView.setSelectable(cell.isSelectable());
            cellView.setSelected(cell.isSelected());
            cellView.setCurrentMonth(cell.isCurrentMonth());
            cellView.setToday(cell.isToday());
            // Color priority: selected first, then selectable, otherwise disabled.
            cellView.setTextColor(getResources().getColor(cell.isSelected() ? R.color.views_calendar_text_selected
                    : cell.isSelectable() ? R.color.views_calendar_text : R.color.views_calendar_text_disabled));
        }
        // The tag is read back by MonthView.onClick.
        cellView.setTag(cell);
    }

    /**
     * 一个月：年、月（Calendar.MONTH）及按周分好的日期格
     */
    private static class MonthDescriptor {
        final int year;
        /**
         * Zero-based Calendar.MONTH, which is why the title adds 1.
         */
        final int month;
        final List<List<MonthCellDescriptor>> weeks = new ArrayList<List<MonthCellDescriptor>>();

        MonthDescriptor(int year, int month) {
            this.year = year;
            this.month = month;
        }
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMonths.size();
        }

        @Override
        public MonthDescriptor getItem(int position) {
            return mMonths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only the day cells react to taps, not the month rows.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled MonthView when one is given, and otherwise creates a new one.
            MonthView monthView = convertView instanceof MonthView ? (MonthView) convertView
                    : new MonthView(parent.getContext());
            monthView.bind(getItem(position));
            return monthView;
        }
    }

    /**
     * 一个月的视图：标题、星期行和最多六行日期格
     */
    private class MonthView extends LinearLayout implements OnClickListener {

        private final TextView mTitle;
        private final List<LinearLayout> mRows = new ArrayList<LinearLayout>();
        /**
         * 48 dp converted to pixels, the height of every day cell.
         */
        private final int mCellHeight;

        MonthView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setBackgroundColor(getResources().getColor(R.color.views_calendar_bg));
            mCellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    getResources().getDisplayMetrics());
            int titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    getResources().getDisplayMetrics());

            mTitle = new TextView(context);
            mTitle.setGravity(Gravity.CENTER);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTitle.setTextColor(getResources().getColor(R.color.views_calendar_text));
            addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, titleHeight));

            LinearLayout header = new LinearLayout(context);
            for (int i = 0; i < WEEK_DAYS.length; i++) {
                TextView day = new TextView(context);
                day.setGravity(Gravity.CENTER);
                day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                // Indexes 0 and 6 in WEEK_DAYS are Sunday and Saturday.
                day.setTextColor(getResources().getColor(i == 0 || i == 6 ? R.color.views_calendar_weekend
                        : R.color.views_calendar_text));
                day.setText(WEEK_DAYS[i]);
                // Zero width with weight 1 splits the row evenly into seven cells; the height is
                // three quarters of the title's.
                header.addView(day, new LayoutParams(0, titleHeight * 3 / 4, 1f));
            }
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void bind(MonthDescriptor month) {
            mTitle.setText(month.year + "年" + (month.month + 1) + "月");
            // Rows are only ever added, up to the most weeks this view has ever bound. Extra rows
            // are hidden with GONE for shorter months, so a reused view can show a month with a
            // different number of weeks.
            while (mRows.size() < month.weeks.size()) {
                LinearLayout row = new LinearLayout(getContext());
                for (int i = 0; i < 7; i++) {
                    CalendarCellView cellView = new CalendarCellView(getContext());
                    // This MonthView is the click listener for every cell in it.
                    cellView.setOnClickListener(this);
                    row.addView(cellView, new LayoutParams(0, mCellHeight, 1f));
                }
                mRows.add(row);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            for (int r = 0; r < mRows.size(); r++) {
                LinearLayout row = mRows.get(r);
                if (r >= month.weeks.size()) {
                    row.setVisibility(GONE);
                    continue;
                }
                row.setVisibility(VISIBLE);
                List<MonthCellDescriptor> week = month.weeks.get(r);
                for (int i = 0; i < 7; i++) {
                    bindCell((CalendarCellView) row.getChildAt(i), week.get(i));
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The tag is the descriptor set by bindCell; other tags are ignored.
            Object tag = v.getTag();
            if (tag instanceof MonthCellDescriptor) {
                onCellClicked((MonthCellDescriptor) tag);
            }
        }
    }
}
