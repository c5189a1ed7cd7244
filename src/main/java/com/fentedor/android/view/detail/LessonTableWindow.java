/*
 * Shows a course timetable in a full-screen window. The constructor inflates the content, wires
 * the close button, and gives the RecyclerView a vertical linear layout with a divider decoration.
 * setData wraps a schedule list in a sectioned adapter: each schedule entry is one section, its
 * header shows the entry's title, and its rows are the entry's classes. No section has a footer.
 * Each row draws connector lines above and below, and these are trimmed at a section's first and
 * last class so the lines join only classes within one section.
 */
package com.fentedor.android.view.detail;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.adapter.SectionedRecyclerViewAdapter;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.view.CommonRecyclerItemDecoration;
import com.fentedor.android.window.FullScreenWindow;

import java.util.ArrayList;

public class LessonTableWindow extends FullScreenWindow {
    private View mView;
    private BaseActionBarActivity mActivity;
    private RecyclerView mRecyclerView;

    public LessonTableWindow(BaseActionBarActivity activity) {
        super(activity);
        mActivity = activity;
        // initView must run first, because initRecyclerView looks up the list inside the content
        // that initView inflates.
        initView();
        initRecyclerView();
    }

    private void initView() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.lesson_table_window_layout, null);
        // Makes the inflated view the window's content. The close button's only job is to dismiss
        // the window.
        setContentView(mView);
        mView.findViewById(R.id.img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_content);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new CommonRecyclerItemDecoration(mActivity, 1));
    }

    /**
     * Each call builds a new adapter, so the shown list is replaced rather than appended to. The
     * adapter holds the caller's list by reference, without copying it.
     */
    public void setData(ArrayList<GetCourseDetailResBody.ScheduleInfoObj> scheduleInfoList) {
        MyAdapter adapter = new MyAdapter(scheduleInfoList);
        mRecyclerView.setAdapter(adapter);
    }

    private class MyAdapter
            extends SectionedRecyclerViewAdapter<HeaderViewHolder, ContentViewHolder, RecyclerView.ViewHolder> {
        ArrayList<GetCourseDetailResBody.ScheduleInfoObj> mScheduleList;

        public MyAdapter(ArrayList<GetCourseDetailResBody.ScheduleInfoObj> scheduleList) {
            mScheduleList = scheduleList;
        }

        @Override
        protected int getSectionCount() {
            // One section per schedule entry, e.g. a list of three days gives three headers.
            return mScheduleList.size();
        }

        @Override
        protected int getItemCountForSection(int section) {
            // A section's row count is the size of its class list, so a section with an empty list
            // shows only its header.
            return mScheduleList.get(section).classList.size();
        }

        @Override
        protected boolean hasFooterInSection(int section) {
            // Returning false for every section means no footers are requested. The footer create
            // and bind methods below return null and do nothing.
            return false;
        }

        @Override
        protected HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
            // The root of the header layout is itself the TextView that shows the title.
            View rootView = LayoutInflater.from(mActivity).inflate(R.layout.table_title_textview,
                    parent, false);
            HeaderViewHolder holder = new HeaderViewHolder(rootView);
            return holder;

        }

        @Override
        protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        protected ContentViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(mActivity).inflate(R.layout.table_list_content_layout,
                    parent, false);
            return new ContentViewHolder(rootView);
        }

        @Override
        protected void onBindSectionHeaderViewHolder(HeaderViewHolder holder, int section) {
            GetCourseDetailResBody.ScheduleInfoObj scheduleInfoObj = mScheduleList.get(section);
            if (scheduleInfoObj != null) {
                holder.titleView.setText(scheduleInfoObj.title);
            }
        }

        @Override
        protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

        }

        @Override
        protected void onBindItemViewHolder(ContentViewHolder holder, int section, int position) {
            // position is the index within this section's class list, not within the whole
            // adapter.
            GetCourseDetailResBody.ScheduleInfoObj scheduleInfoObj = mScheduleList.get(section);
            if (scheduleInfoObj != null && scheduleInfoObj.classList != null
                    && !scheduleInfoObj.classList.isEmpty()) {
                GetCourseDetailResBody.ClassObj entity = scheduleInfoObj.classList.get(position);
                if (entity != null) {
                    holder.time.setText(entity.time);
                    holder.name.setText(entity.content);
                }
                // For a section with three classes, row 0 hides its upper line, row 2 hides its
                // lower line and row 1 shows both, so the line runs only between classes.
                holder.upLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                holder.downLine.setVisibility(position == scheduleInfoObj.classList.size() - 1 ? View.GONE
                        : View.VISIBLE);
            }
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView time;
        private TextView name;
        private View upLine;
        private View downLine;

        public ContentViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            name = (TextView) itemView.findViewById(R.id.tv_class_name);
            upLine = itemView.findViewById(R.id.up_line);
            downLine = itemView.findViewById(R.id.down_line);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The whole item view is cast to TextView, so table_title_textview must have a
            // TextView as its root.
            titleView = (TextView) itemView;
        }
    }
}
