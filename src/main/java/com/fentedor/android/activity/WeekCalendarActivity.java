/*
 * Shows a list of calendar weeks grouped by month and returns the week the user taps to the
 * caller. onCreate binds the views and sends one week-calendar request built from the cached
 * child, member, user type and store. On success the body is kept in resBody, and refreshView
 * builds a row of month titles while filterMonthWeek fills the RecyclerView with only the active
 * weeks, kept in showWeek. Tapping a title highlights it and scrolls the list to that month
 * through moveToPosition, which uses move and mIndex with the scroll listener when one scroll is
 * not enough. Tapping a week row sets an OK result carrying that week and its neighbours, then
 * finishes.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.adapter.MonthCalendarAdapter;
import com.fentedor.android.entity.reqbody.WeekCalendarReq;
import com.fentedor.android.entity.resbody.ChildrenWeekInfoRes;
import com.fentedor.android.entity.resbody.WeekCalendarRes;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

public class WeekCalendarActivity extends BaseFragmentActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.ll_month_title)
    LinearLayout llMonthTitle;
    @Bind(R.id.rv_month_calendar)
    RecyclerView rvMonthCalendar;
    @Bind(R.id.failure_view)
    LoadErrLayout failureView;
    @Bind(R.id.loading_progressbar)
    View loadingProgressbar;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;

    /**
     * Last parsed response, null until a request succeeds; its weekOfMonthList keeps the server's
     * month order, which the title row and its POSITION tags follow.
     */
    WeekCalendarRes resBody;
    /**
     * Months with at least one active week, holding only those weeks, in server order; the adapter
     * shows this list and onClick indexes it with the SECTION tag.
     */
    ArrayList<WeekCalendarRes.WeekOfMonth> showWeek;

    /**
     * Set when a jump target lies below the visible rows, so that the next onScrolled call
     * finishes aligning it to the top.
     */
    boolean move;
    /**
     * Adapter position of the last jump target, read by RecyclerViewListener.
     */
    int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_calendar);
        ButterKnife.bind(this);
        requestWeekCalendar();
    }
    private void requestWeekCalendar() {
        WeekCalendarReq weekCalendarReq = new WeekCalendarReq();
        // childrenId stays unset when no child is active, and the request is still sent.
        if (MemoryCache.Instance.getActiveChild() != null) {
            weekCalendarReq.childrenId = MemoryCache.Instance.getActiveChild().childrenId;
        }
        weekCalendarReq.userId = MemoryCache.Instance.getMemberId();
        weekCalendarReq.userType = MemoryCache.Instance.getUserType();
        // getAccount() must return an account here, since its storeId is read directly.
        weekCalendarReq.storeId = MemoryCache.Instance.getAccount().storeId;

        EduParamter weekCalendar = EduParamter.GET_WEEK_CALENDAR;
        WebService webService = new WebService(weekCalendar);
        // Show the spinner and hide any earlier error before the call; every callback except
        // onCanceled hides the spinner again, onSuccess doing so through refreshView.
        loadingProgressbar.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.GONE);
        sendRequestWithNoDialog(RequesterFactory.create(webService, weekCalendarReq, WeekCalendarRes.class), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                resBody = (WeekCalendarRes) response.getPreParseResponseBody();
                // refreshView shows the no-result view itself when the body is missing.
                refreshView();
            }

            @Override
            public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                loadingProgressbar.setVisibility(View.GONE);
                UiKit.showToast(response.getRspDesc(), WeekCalendarActivity.this);
                failureView.showError(null, getString(R.string.no_result));
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                loadingProgressbar.setVisibility(View.GONE);
                UiKit.showToast(errorInfo.getDesc(), WeekCalendarActivity.this);
                // Unlike onBizError, this passes the ErrorInfo to showError and uses the
                // str_no_result text.
                failureView.showError(errorInfo, getString(R.string.str_no_result));
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }
        });
    }

    private void refreshView() {
        loadingProgressbar.setVisibility(View.GONE);
        // A null body, a null list and an empty list all end on the no-result view, and rlContent
        // is left as it was.
        if (resBody == null || resBody.weekOfMonthList == null || resBody.weekOfMonthList.size() == 0) {
            failureView.showError(null, getString(R.string.no_result));
        } else {
            rlContent.setVisibility(View.VISIBLE);
            ArrayList<WeekCalendarRes.WeekOfMonth> monthWeek = resBody.weekOfMonthList;
            // filterMonthWeek also installs the adapter and scroll listener, so the list is ready
            // before the titles are built.
            showWeek = filterMonthWeek(monthWeek);

            // One title per month in the server list, including months with no active week, so the
            // title row can hold more entries than showWeek.
            for (WeekCalendarRes.WeekOfMonth weekOfMonth : monthWeek) {
                TextView tvMonthTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.tv_month_title, llMonthTitle, false);
                tvMonthTitle.setText(weekOfMonth.monthDesc);
                // Sets the first month's year on every pass, so the centre title starts on the
                // first month.
                updateMiddleTitle(monthWeek.get(0).yearDesc);
                //整理后的顺序
                llMonthTitle.addView(tvMonthTitle);


                // KEY holds the month's index in showWeek and is set only when indexOf finds it
                // there; without it, onClick treats the title as index 0.
                int indexReal = showWeek.indexOf(weekOfMonth);
                if(indexReal!=-1)
                   tvMonthTitle.setTag(R.id.KEY, indexReal);

                //原始顺序
                int indexShow = monthWeek.indexOf(weekOfMonth);
                // POSITION holds the index in the server list and only the first title starts
                // selected, e.g. months A, B, C get POSITION 0, 1, 2 with A highlighted.
                tvMonthTitle.setSelected(indexShow == 0);
                tvMonthTitle.setTag(R.id.POSITION, indexShow);
                tvMonthTitle.setOnClickListener(this);

                Log.i("textview", "showpos==>realpos==>" + indexShow + "  " + indexReal);

                //设置margin
                if (indexShow != 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvMonthTitle.getLayoutParams();
                    lp.leftMargin = DimenUtils.dip2px(this, 25f);
                    tvMonthTitle.setLayoutParams(lp);
                }
            }
        }
    }


    /**
     * Keeps, in order, each month that has at least one week whose isActive equals "1", copying
     * its month and year fields into a new WeekOfMonth that holds only those weeks. E.g. active
     * counts 2, 0, 3 give two entries of sizes 2 and 3.
     */
    private ArrayList<WeekCalendarRes.WeekOfMonth> filterMonthWeek(ArrayList<WeekCalendarRes.WeekOfMonth> monthWeek) {
        ArrayList<WeekCalendarRes.WeekOfMonth> showWeek = new ArrayList<>();
        WeekCalendarRes.WeekOfMonth showWeekMonth = null;
        for (WeekCalendarRes.WeekOfMonth weekOfMonth : monthWeek) {

            ArrayList<ChildrenWeekInfoRes.WeekDate> showWeekDate = new ArrayList<>();
            for (ChildrenWeekInfoRes.WeekDate weekDate : weekOfMonth.weekList) {
                if (TextUtils.equals(weekDate.isActive, "1")) {
                    showWeekDate.add(weekDate);
                }
            }

            if (showWeekDate.size() > 0) {
                showWeekMonth = new WeekCalendarRes.WeekOfMonth();
                showWeekMonth.weekList = showWeekDate;
                showWeekMonth.monthDesc = weekOfMonth.monthDesc;
                showWeekMonth.month = weekOfMonth.month;
                showWeekMonth.year = weekOfMonth.year;
                showWeekMonth.yearDesc = weekOfMonth.yearDesc;
            }

            // showWeekMonth is reset after each add, so a month with no active week cannot append
            // the previous month's copy again.
            if (showWeekMonth != null) {
                showWeek.add(showWeekMonth);
                showWeekMonth = null;
            }
        }

        MonthCalendarAdapter monthCalendarAdapter = new MonthCalendarAdapter(this, showWeek);
        rvMonthCalendar.setAdapter(monthCalendarAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMonthCalendar.setLayoutManager(linearLayoutManager);
        rvMonthCalendar.addOnScrollListener(new RecyclerViewListener());
        return showWeek;
    }

    /**
     * One handler for the back arrow, month titles and week rows, told apart by view id.
     */
    @Override
    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_month_title:
                // A title without a KEY tag scrolls to the first shown month.
                int posReal = 0;
                if (v.getTag(R.id.KEY)!= null) {
                    posReal = (int) v.getTag(R.id.KEY);
                }
                int posShow = (int) v.getTag(R.id.POSITION);
                updateTitleViewState(posShow, posReal);
                break;

            case R.id.rl_week_date:
                // SECTION indexes showWeek and POSITION indexes that month's active weeks, so the
                // result only ever carries active weeks.
                int section = (int) v.getTag(R.id.SECTION);
                int position = (int) v.getTag(R.id.POSITION);

                ArrayList<ChildrenWeekInfoRes.WeekDate> weekDates = showWeek.get(section).weekList;
                ChildrenWeekInfoRes.WeekDate curWeekDate = weekDates.get(position);
                Intent iSelect = new Intent();
                iSelect.putExtra("current_week", curWeekDate);

                // Neighbours come from the same month only: the first week gets no pre_week and
                // the last gets no later_week, e.g. position 0 of 3 sends current_week and
                // later_week.
                if (position!=0) {
                    ChildrenWeekInfoRes.WeekDate preWeekDate = weekDates.get(position-1);
                    iSelect.putExtra("pre_week", preWeekDate);
                }
                if (position<weekDates.size()-1) {
                    ChildrenWeekInfoRes.WeekDate laterWeekDate = weekDates.get(position+1);
                    iSelect.putExtra("later_week", laterWeekDate);
                }
                setResult(RESULT_OK, iSelect);
                finish();
                break;
        }
    }

    /**
     * posShow picks the highlighted title and the year text from the server list, while posReal
     * picks the scroll target in showWeek.
     */
    private void updateTitleViewState(int posShow, int posReal) {
        for (int i = 0, total = llMonthTitle.getChildCount(); i < total; i++) {
            TextView tvTitle = (TextView) llMonthTitle.getChildAt(i);
            tvTitle.setSelected(i == posShow);
            // resBody is non-null here because titles exist only after a successful, non-empty
            // response.
            updateMiddleTitle(resBody.weekOfMonthList.get(posShow).yearDesc);
        }

        if (showWeek!=null) {
            int topCount = 0;
            for (int i = 0; i < posReal; i++) {
                topCount += showWeek.get(i).weekList.size();
            }
            // Target adapter position: the weeks of every earlier shown month plus one extra item
            // per earlier month, e.g. sizes 2 and 3 with posReal 1 give 2 + 1 = 3.
            topCount += posReal;

            moveToPosition(topCount);
        }
    }



    class RecyclerViewListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Acts only once after a far jump, because move is cleared before the alignment.
            if (move) {
                move = false;
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) rvMonthCalendar.getLayoutManager();

                // Converts the adapter position into an index among the laid-out children;
                // scrolling by that child's top brings it to the top edge.
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < rvMonthCalendar.getChildCount()) {
                    int top = rvMonthCalendar.getChildAt(n).getTop();
                    rvMonthCalendar.scrollBy(0, top);
                }
            }
        }

    }

    private void moveToPosition(int n){
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager)rvMonthCalendar.getLayoutManager();
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();

        mIndex = n;
        // At or above the first visible item, scrollToPosition already places n at the top.
        if(n <= firstItem){
            rvMonthCalendar.scrollToPosition(n);

        }else if(n <= lastItem){
            // Already on screen, so scroll by its offset from the top; n - firstItem is its child
            // index.
            int top = rvMonthCalendar.getChildAt(n - firstItem).getTop();
            rvMonthCalendar.scrollBy(0, top);

        }else{
            // Below the visible range, scrollToPosition only brings n in at the bottom, so move
            // lets onScrolled finish aligning it.
            rvMonthCalendar.scrollToPosition(n);
            move=true;
        }



    }
}
