/*
 * Feeds an expandable list of study progress: each group is a month, each child is a day row with
 * one percentage cell per subject, and a pinned header repeats a month's title at the top of the
 * list. Subject columns come from MemoryCache.Instance.processChartSubjects; their count is read
 * once in the constructor and their ids are stored as tags on the cells, so each day's subject
 * list is matched to columns by id rather than by order. mType and mCheckValue choose what is
 * highlighted: type 0 matches a day's date, type 1 a day's week description, type 2 a month
 * description. groupStatusMap keeps a click status per group for the pinned-header list view to
 * write and read.
 */
package com.fentedor.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.entity.object.ProcessSubject;
import com.fentedor.android.entity.resbody.GetStudyProcessRes;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.view.PinnedHeaderExpandableListView;

import java.util.ArrayList;

public class StudyGradeChartAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
    private PinnedHeaderExpandableListView mListView;

    /**
     * Maps group position to click status; groups never set report 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    private Context mContext;

    /**
     * Number of subject cells added to each new child row; fixed at construction, so subjects
     * added to the cache later get no column.
     */
    private int subjectSize;
    private ArrayList<GetStudyProcessRes.ProcessMonth> mGradeData;
    private int mType;
    private String mCheckValue;

    public StudyGradeChartAdapter(Context context, ArrayList<GetStudyProcessRes.ProcessMonth> gradeChartData
            , int type, String checkValue, PinnedHeaderExpandableListView pelv) {
        this.mGradeData = gradeChartData;
        mContext = context;
        mListView = pelv;
        mType = type;
        mCheckValue = checkValue;
        // A null subject cache gives zero columns, leaving each child row with only its date.
        subjectSize = (MemoryCache.Instance.processChartSubjects == null ? 0 : MemoryCache.Instance.processChartSubjects.size());
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // For a group with 5 days, child 4 gives 2, child -1 with the group collapsed gives 0, and
        // child 2 gives 1; a group with no days makes childCount - 1 equal -1, so child -1 already
        // returns 2 there.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !mListView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Unlike group rows, the pinned header always gets the up arrow, and it is highlighted
        // under the same month rule that getGroupView uses.
        String groupData = mGradeData.get(groupPosition).monthInfo.monthDesc;
        TextView tvHead = (TextView) header.findViewById(R.id.tv_process_month);
        tvHead.setText(groupData);
        tvHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_filter_up_rest, 0);
        tvHead.setSelected(mType == 2 && TextUtils.equals(mCheckValue, groupData));
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // indexOfKey separates unset groups; SparseIntArray.get would also give 0 for a missing
        // key, so both paths default to 0.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }

    }

    @Override
    public int getGroupCount() {
        return mGradeData == null ? 0 : mGradeData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list or null month counts as no days; a non-null month needs a non-null dayList.
        return mGradeData == null || mGradeData.get(groupPosition) == null ? 0 : mGradeData.get(groupPosition).dayList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGradeData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGradeData.get(groupPosition).dayList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so they do not follow an item across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        boolean isChecked = false;
        if (mType == 2 && TextUtils.equals(mCheckValue, mGradeData.get(groupPosition).monthInfo.monthDesc)) {
            isChecked = true;
        }
        // Group rows are inflated anew on every call and convertView is ignored, so no state from
        // another month carries over.
        final View groupView = View.inflate(mContext, R.layout.study_detail_group, null);
        TextView tvGroupMonth = (TextView) groupView.findViewById(R.id.tv_process_month);
        tvGroupMonth.setText(mGradeData.get(groupPosition).monthInfo.monthDesc);
        // The arrow points up when the group is expanded and down when collapsed.
        tvGroupMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, isExpanded ? R.mipmap.arrow_filter_up_rest : R.mipmap.arrow_filter_down_rest, 0);
        tvGroupMonth.setSelected(isChecked);
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // A new child row gets one TextView per subject, each tagged with its subject id; the row
        // is then reused through convertView, so its cell count stays that of its first build.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.study_detail_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvChildDate = (TextView) convertView.findViewById(R.id.tv_process_date);
            childViewHolder.llGrade = (LinearLayout) convertView.findViewById(R.id.ll_process_grade);
            for (int i = 0; i < subjectSize; i++) {
                TextView subjectText = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv_process_grade, childViewHolder.llGrade, false);
                subjectText.setTag(R.id.KEY, MemoryCache.Instance.processChartSubjects.get(i).subjectId);
                childViewHolder.llGrade.addView(subjectText);
            }

            // Section and position tags record which day the row now shows; both branches refresh
            // them before the check further down.
            childViewHolder.llGrade.setTag(R.id.SECTION, groupPosition);
            childViewHolder.llGrade.setTag(R.id.POSITION, childPosition);

            childViewHolder.llChildItem = (LinearLayout) convertView.findViewById(R.id.ll_child_item);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
            childViewHolder.llGrade.setTag(R.id.SECTION, groupPosition);
            childViewHolder.llGrade.setTag(R.id.POSITION, childPosition);
        }

        GetStudyProcessRes.ProcessDay processDay = mGradeData.get(groupPosition).dayList.get(childPosition);
        // resultType "1" marks a leave day, whose cells show "/" instead of a percentage.
        boolean isLeave = TextUtils.equals(processDay.resultType, "1");
        ArrayList<ProcessSubject> processSubjects = processDay.subjectList;

        childViewHolder.tvChildDate.setText(processDay.dayInfo.dateDesc);

        boolean isChecked = false;
        // Type 0 highlights the day whose date equals mCheckValue and type 1 every day whose week
        // description equals it; under type 2 no child is highlighted, only its month.
        if ((mType == 0 && TextUtils.equals(processDay.dayInfo.date, mCheckValue)) ||
                ((mType == 1 && TextUtils.equals(processDay.weekDesc, mCheckValue)))) {
            isChecked = true;
        }
        childViewHolder.tvChildDate.setSelected(isChecked);

        // Both tags were set to the current group and child above, so the comparison holds and
        // every cell is refilled on each call.
        if ((Integer) childViewHolder.llGrade.getTag(R.id.SECTION) == groupPosition && (Integer) childViewHolder.llGrade.getTag(R.id.POSITION) == childPosition) {
            for (int i = 0; i < childViewHolder.llGrade.getChildCount(); i++) {
                TextView subjectText = (TextView) childViewHolder.llGrade.getChildAt(i);
                subjectText.setSelected(isChecked);

                String currentKey = (String) subjectText.getTag(R.id.KEY);
                // Each cell is cleared first, so a subject absent from this day's list shows blank
                // rather than a value left from a recycled row.
                subjectText.setText("");
                for (ProcessSubject processSub : processSubjects) {
                    if (TextUtils.equals(currentKey, processSub.subjectId)) {
                        // The percent text is parsed as a float with 0 as the default and rounded
                        // to a whole number, so "66.7" becomes "67%".
                        String subjectVal = Math.round(StringConversionUtil.parseFloat(processSub.subjectPercent, 0)) + "%";
                        // A subject total of exactly "0" also shows "/", as does any cell on a
                        // leave day.
                        boolean isEmpty = TextUtils.equals(processSub.subjectTotal, "0");
                        if (isLeave || isEmpty) {
                            subjectVal = "/";
                        }
                        subjectText.setText(subjectVal);
                    }
                }
            }
        }
        // The last day of a month gets the full-width divider background and the other days the
        // short one.
        childViewHolder.llChildItem.setBackground(childPosition == mGradeData.get(groupPosition).dayList.size() - 1 ?
                mContext.getResources().getDrawable(R.drawable.selector_cell_single_line)
                : mContext.getResources().getDrawable(R.drawable.selector_cell_single_line_short));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps day rows from being selectable, so the list does not report child
        // clicks for them.
        return false;
    }

    /**
     * Caches a child row's date text, subject cell container and background layout, stored on the
     * row with setTag.
     */
    class ChildViewHolder {
        TextView tvChildDate;
        LinearLayout llGrade;
        LinearLayout llChildItem;
    }

}
