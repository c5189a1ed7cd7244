/*
 * Shows a dialog with a ViewPager of teacher pages and passes the teacher the user taps to the
 * OnSelectCommentTeacher callback. The caller must call setData before the dialog's view is
 * created: setData builds mMyPagerAdapter and fills viewList, and initView later gives that
 * adapter to the pager. Exactly two teachers get one hand-built page with two clickable slots.
 * Three or more are split into GridView pages of up to mPargerSize each, and each page's
 * MyGridViewAdapter reads its slice of the shared courseTeacherList. With fewer than two teachers
 * no page is built.
 */
package com.fentedor.android.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentedor.android.R;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 执教老师页面，evaluate use
 *
 */

public class SelectTeacherFragment extends DialogFragment {
    private View view;
    /**
     * Teachers per grid page; MyGridViewAdapter uses it to turn a page-local position into a list
     * index.
     */
    private int mPargerSize = 3;
    private List<GetCourseDetailResBody.TeacherInfo> courseTeacherList = new ArrayList<>();
    /**
     * Pages served by MyPagerAdapter, in page order; only setData adds to it.
     */
    private List<View> viewList = new ArrayList<>();
    private Context mContext;
    private ViewPager mViewPager;
    private int mIndex;
    private MyPagerAdapter mMyPagerAdapter;
    private MyGridViewAdapter mMyGridViewAdapter;
    private LinearLayout lr1;
    private LinearLayout lr2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_select_teacher, container, false);
        // Drops the title bar and makes the window background transparent, so only the inflated
        // layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(view);
        return view;
    }

    /**
     * Keeps the list and context for the adapters, which read them later when pages are drawn, and
     * builds the page views.
     */
    public void setData(final List<GetCourseDetailResBody.TeacherInfo> courseTeacherList, Context mContext) {
        this.courseTeacherList = courseTeacherList;
        this.mContext = mContext;
        int size = courseTeacherList.size();
        mMyPagerAdapter = new MyPagerAdapter();
        // Exactly two teachers use a fixed two-slot layout instead of a grid.
        if (size == 2) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_two_teacher, null);
            TextView tv1 = (TextView) ViewUtils.getView(view, R.id.tv_name1);
            TextView tv2 = (TextView) ViewUtils.getView(view, R.id.tv_name2);
            SimpleDraweeView sv1 = (SimpleDraweeView) ViewUtils.getView(view, R.id.sv_1);
            SimpleDraweeView sv2 = (SimpleDraweeView) ViewUtils.getView(view, R.id.sv_2);
            lr1 = (LinearLayout) ViewUtils.getView(view, R.id.lr_1);
            lr2 = (LinearLayout) ViewUtils.getView(view, R.id.lr_2);
            // Captured by the click listeners below, so each slot reports its own teacher.
            final GetCourseDetailResBody.TeacherInfo mt1 = courseTeacherList.get(0);
            final GetCourseDetailResBody.TeacherInfo mt2 = courseTeacherList.get(1);
            lr1.setOnClickListener(new View.OnClickListener() { //点击老师
                @Override
                public void onClick(View view) {
                    mOnSelectCommentTeacher.OnSelectCommentTeacher(mt1); //调用接口，点击返给user
                }
            });
            lr2.setOnClickListener(new View.OnClickListener() { //点击老师
                @Override
                public void onClick(View view) {
                    mOnSelectCommentTeacher.OnSelectCommentTeacher(mt2);
                }
            });
            tv1.setText(mt1.teacherName);  //赋值
            tv2.setText(mt2.teacherName);
            sv1.setImageURI(mt1.imgUrl); //imgurl
            sv2.setImageURI(mt2.imgUrl);
            viewList.add(view);
            mMyPagerAdapter.notifyDataSetChanged();
        }
        // The page count is the ceiling of size / 3, e.g. 7 teachers give 7 / 3 + 1 = 3 pages
        // holding 3, 3 and 1.
        if (size > 2) {
            int totalPage;
            if (size % 3 == 0) {
                totalPage = size / 3;
            } else {
                totalPage = size / 3 + 1;
            }
            for (int i = 0; i < totalPage; i++) {
                GridView gridView = (GridView) View.inflate(mContext, R.layout.three_teacher_layout, null);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //每页的点击接口
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // getItemAtPosition goes through MyGridViewAdapter.getItem, which adds the
                        // page offset, so the cast yields the tapped teacher from the full list.
                        Object mObject = gridView.getItemAtPosition(position);
                        GetCourseDetailResBody.TeacherInfo mTeacherInfo = (GetCourseDetailResBody.TeacherInfo) mObject;
                        mOnSelectCommentTeacher.OnSelectCommentTeacher(mTeacherInfo);   //点击的结果
                    }
                });
                // Each page gets its own adapter, keyed by page index i.
                gridView.setAdapter(new MyGridViewAdapter(i));
                viewList.add(gridView);
            }
            mMyPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Relies on setData having already run; otherwise mMyPagerAdapter is still null when it is
     * given to the pager.
     */
    private void initView(View view) {
        mViewPager = (ViewPager) ViewUtils.getView(view, R.id.vp_teacher_list);
        mViewPager.setAdapter(mMyPagerAdapter);
    }

    /**
     * Shows one page's slice of courseTeacherList, starting at mIndex * mPargerSize.
     */
    public class MyGridViewAdapter extends BaseAdapter {
        public int mIndex;

        public MyGridViewAdapter(int mIndex) {
            this.mIndex = mIndex;
        }

        class ViewHolder {
            private TextView tvName;
            private SimpleDraweeView sv;
        }

        @Override
        public int getCount() {
            // Full pages hold mPargerSize and the last page holds the remainder. With 7 teachers,
            // page 1 checks 7 > 6 and returns 3, and page 2 checks 7 > 9 and returns 7 - 6 = 1.
            return courseTeacherList.size() > mPargerSize * (mIndex + 1) ? mPargerSize : courseTeacherList.size()
                    - mIndex * mPargerSize;
        }

        @Override
        public Object getItem(int i) {
            return courseTeacherList.get(mIndex * mPargerSize + i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Reuses the recycled row and its cached child views when the grid passes one in.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.item_three_teacher, null);
                holder.tvName = (TextView) ViewUtils.getView(view, R.id.tv_name);
                holder.sv = (SimpleDraweeView) ViewUtils.getView(view, R.id.sv_head);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Turns the page-local position into a list index, e.g. position 0 on page 2 is
            // teacher 6.
            int pos = i + mIndex * mPargerSize;
            holder.tvName.setText(courseTeacherList.get(pos).teacherName);
            holder.sv.setImageURI(courseTeacherList.get(pos).imgUrl);
            return view;
        }
    }

    /**
     * Serves the prebuilt views in viewList; each page view is also its own key, which
     * isViewFromObject compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

            // Removes the view when the pager drops the page; instantiateItem adds the same
            // instance back if the page returns.
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

    /**
     * Receives the tapped teacher; every click handler calls it directly, so it must be set before
     * any page is tapped.
     */
    private OnSelectCommentTeacher mOnSelectCommentTeacher; //定义接口

    public void setOnSelectCommentTeacher(OnSelectCommentTeacher mOnSelectCommentTeacher) {
        this.mOnSelectCommentTeacher = mOnSelectCommentTeacher;
    }

    public interface OnSelectCommentTeacher {
        void OnSelectCommentTeacher(GetCourseDetailResBody.TeacherInfo result);  //提供执教老师
    }
}
