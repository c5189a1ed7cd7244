/*
 * Loads a child's study score data and shows it as a line chart, with a detail panel for the
 * chosen point. onActivityCreated shows the loader and calls requestProcessChart. The network
 * callbacks either show the failure view or store the response and call handleResult, which draws
 * the week range through initChart(0). initChart runs getChartPoint to build points and refill the
 * filtered week, month or term list, then preselects the last point and calls initSelectedData,
 * which fills the subject rings and the comparison grid. Chart selection, deselection and the
 * detail button all read pointValueAndLabel and the filtered lists left by the latest
 * getChartPoint.
 */
package com.fentedor.android.fragment.studyrecord;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.fentedor.android.activity.parents.StudyRecordActivity;
import com.fentedor.android.adapter.ProcessCompareAdapter;
import com.fentedor.android.dialog.FullScreenCloseDialogFactory;
import com.fentedor.android.entity.object.Account;
import com.fentedor.android.entity.object.ProcessSubject;
import com.fentedor.android.entity.reqbody.GetProcessChartReq;
import com.fentedor.android.entity.resbody.GetProcessChartRes;
import com.fentedor.android.fragment.BaseFragment;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringConversionUtil;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.NoScrollGridView;
import com.fentedor.android.view.RingProgressBar;
import com.fentedor.android.view.linechart.gradechart.GradeLineChartView;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;

/**
 * 学习过程
 */
public class StudyProcessFragment extends BaseFragment implements IRequestListener, LineChartOnValueSelectListener
{
    @Bind(R.id.chart)
    GradeLineChartView chart;

    @Bind(R.id.rl_study_process)
    RelativeLayout rlStudyProcess;
    @Bind(R.id.nsg_compare_view)
    NoScrollGridView   nsgCompareView;
    @Bind(R.id.failure_view) LoadErrLayout failureView;

    //RING
    @Bind(R.id.tv_ring_title) TextView tvRingTitle;
    @Bind(R.id.ll_ring_ratio) LinearLayout llRingRatio;

    //MONTH_COMPARE_TOP
    @Bind(R.id.tv_compare_title) TextView tvCompareTitle;

    @Bind(R.id.sv_content) ScrollView svContent;

    /**
     * This is the last parsed response, null until onSuccess. The chart-building methods read it
     * directly rather than taking it as a parameter.
     */
    private GetProcessChartRes resBody;
    /**
     * This is the range now shown: 0 week, 1 month, 2 term, matching the switch cases in
     * getChartPoint, initSelectedData and onClick. It also indexes strSelectArr for the leave tip.
     */
    private int curCheckType;
    @Bind(R.id.tv_ring_tip) TextView tvRingTip;
    @Bind(R.id.tv_compare_tip) TextView  tvCompareTip;

    /**
     * Rebuilt by each getChartPoint call. It stays null when a leave entry finds no scored entry
     * to borrow a height from, and initChart treats that as the leave-only case.
     */
    PointValueAndLabel pointValueAndLabel;
    /**
     * This is the x coordinate of the next chart point. After getChartPoint it equals the number
     * of axis labels built.
     */
    int realIndex;
    /**
     * These lists hold the response entries kept after filtering. They include kept entries that
     * are not valid and get no point, so a list index can run ahead of the matching chart point
     * index.
     */
    private ArrayList<GetProcessChartRes.MonthChart> monthScoreList = new ArrayList<>();
    private ArrayList<GetProcessChartRes.TermChart>      termScoreList  = new ArrayList<>();
    private ArrayList<GetProcessChartRes.WeekChart>      weekScoreList  = new ArrayList<>();
    @Bind(R.id.tv_progress_detail) TextView  tvProgressDetail;
    @Bind(R.id.tv_score_regular)   TextView  tvScoreRegular;
    /**
     * Range names from R.array.str_array_date, loaded in onActivityCreated and read at index
     * curCheckType.
     */
    String[] strSelectArr;
    @Bind(R.id.loading_progressbar) View loadingProgressbar;

    /**
     * 请求学习进度图表数据接口
     */
    private void requestProcessChart()
    {
        EduParamter eduParamter = EduParamter.GET_PROCESS_CHART;

        WebService webService = new WebService(eduParamter);
        GetProcessChartReq getProcessChartReq = new GetProcessChartReq();
        getProcessChartReq.userId = MemoryCache.Instance.getMemberId();
        getProcessChartReq.userType = MemoryCache.Instance.getUserType();
        getProcessChartReq.storeId = MemoryCache.Instance.getAccount().storeId;
        Account.ChildInfo childInfo = MemoryCache.Instance.getActiveChild();
        // The child id comes from the active child when one is set, else from the hosting
        // StudyRecordActivity's mChildId, else "0". The cast requires the fragment to be hosted by
        // StudyRecordActivity.
        getProcessChartReq.childrenId = ((childInfo == null) ? (TextUtils.isEmpty(((StudyRecordActivity) mContext).mChildId) ? "0" : ((StudyRecordActivity) mContext).mChildId) : childInfo.childrenId);
        // The response is parsed into GetProcessChartRes, and this fragment receives the result
        // callbacks.
        sendRequestWithNoDialog(RequesterFactory.create(webService, getProcessChartReq, GetProcessChartRes.class), this);
    }

    @Override
    public void onSuccess(JsonResponse response, RequestInfo requestInfo)
    {
        // The loader is hidden first so it never sits over the chart or the failure view.
        loadingProgressbar.setVisibility(View.GONE);
        // resBody must be set before handleResult, because handleResult and the chart methods read
        // the field.
        resBody = (GetProcessChartRes) response.getPreParseResponseBody();
        handleResult();
        ((StudyRecordActivity) mContext).ifShowTips();
    }

    @Override
    public void onBizError(JsonResponse response, RequestInfo requestInfo)
    {
        loadingProgressbar.setVisibility(View.GONE);
        // Business errors and transport errors produce the same no-content state, with the retry
        // button hidden.
        failureView.errShow(getString(R.string.str_no_contents));
        failureView.setNoResultBtnGone();
        failureView.setNoResultIcon(R.mipmap.bg_video_chart);
        failureView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo)
    {
        loadingProgressbar.setVisibility(View.GONE);
        failureView.errShow(getString(R.string.str_no_contents));
        failureView.setNoResultBtnGone();
        failureView.setNoResultIcon(R.mipmap.bg_video_chart);
        failureView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCanceled(CancelInfo cancelInfo)
    {

    }

    /**
     * 处理请求结果
     */
    private void handleResult()
    {
        // A null body gets the same no-content state as the error callbacks, and no chart is
        // built.
        if (resBody == null)
        {
            failureView.errShow(getString(R.string.str_no_contents));
            failureView.setNoResultBtnGone();
            failureView.setVisibility(View.VISIBLE);
            failureView.setNoResultIcon(R.mipmap.bg_video_chart);
            return;
        } else
        {
            // The week range (type 0) is always the first range drawn after a response.
            initChart(0);
        }
    }


    /**
     * get the points of polyline chart and the points' labels of abscissa axis
     */
    private void getChartPoint()
    {
        pointValueAndLabel = null;//every time need to new Object
        ArrayList<PointValue> values = new ArrayList<>();
        ArrayList<AxisValue> axisValues = new ArrayList<>();
        // Counts valid entries, which are the x positions on the chart. initChart uses it for the
        // preselected last index and for the single-point viewport.
        int showSize = 0;
        switch (curCheckType)
        {
            //week check
            case 0:
                // Only entries with valid "1" become chart points. Kept entries that are not valid
                // still go into weekScoreList, which is why initSelectedData and onClick compare
                // that list's size with showSize.
                int sizeWeek = resBody.weekScoreList.size();
                weekScoreList.clear();
                realIndex = 0; //real index for display
                for (int i = 0; i < sizeWeek; i++)
                {
                    GetProcessChartRes.WeekChart weekChart = resBody.weekScoreList.get(i);
                    // An entry is kept when at least one subject has a non-zero total, or when it
                    // is a leave entry (resultType "1"). An empty subjectList counts as all zero,
                    // so such an entry is kept only if it is a leave entry.
                    if ((!isDataAllZero(weekChart.subjectList)) || TextUtils.equals(weekChart.resultType, "1"))
                    {
                        weekScoreList.add(weekChart);
                        if (TextUtils.equals(weekChart.valid, "1"))
                        {
                            showSize++;
                            // A leave entry has no score of its own. Its point gets the leave
                            // label and borrows the height of a nearby scored valid entry.
                            if (TextUtils.equals(weekChart.resultType, "1"))
                            {
                                PointValue pointValue = new PointValue();
                                pointValue.setLabel("请假");
                                boolean isFind = false;
                                // Searches back from i down to index 0 for the nearest scored
                                // valid entry. For example, with [70, 80, leave, 60] the leave
                                // point gets height 80.
                                for (int j = i; j >= 0; j--)
                                {
                                    GetProcessChartRes.WeekChart weekChartTempPreview = resBody.weekScoreList.get(j);
                                    if (TextUtils.equals(weekChartTempPreview.resultType, "0") && TextUtils.equals(weekChartTempPreview.valid, "1"))
                                    {
                                        pointValue.set(realIndex, (Math.round(StringConversionUtil.parseFloat(weekChartTempPreview.scorePercent, 0))));
                                        isFind = true;
                                        break;
                                    }
                                }
                                // The search moves forward only when nothing earlier qualifies.
                                // For [leave, leave, 90], both leave points get height 90.
                                if (!isFind)
                                {
                                    for (int j = i; j < sizeWeek; j++)
                                    {
                                        GetProcessChartRes.WeekChart weekChartTempLater = resBody.weekScoreList.get(j);
                                        if (TextUtils.equals(weekChartTempLater.resultType, "0") && TextUtils.equals(weekChartTempLater.valid, "1"))
                                        {
                                            pointValue.set(realIndex, (Math.round(StringConversionUtil.parseFloat(weekChartTempLater.scorePercent, 0))));
                                            isFind = true;
                                            break;
                                        }
                                    }
                                }
                                // No scored valid entry exists anywhere, so the method exits with
                                // pointValueAndLabel still null. initChart then shows the leave
                                // tip for the current range.
                                if (!isFind) return;
                                values.add(pointValue);
                            }
                            // A valid entry whose resultType is neither "0" nor "1" still gets an
                            // axis label and counts toward showSize, but it adds no point.
                            if (TextUtils.equals(weekChart.resultType, "0"))
                            {
                                // The height is the rounded scorePercent; for example, "72.6"
                                // plots at 73 at x = realIndex.
                                values.add(new PointValue(realIndex, (Math.round(StringConversionUtil.parseFloat(weekChart.scorePercent, 0)))));
                            }
                            // Labels use realIndex, so hidden entries leave no gaps. For entries A
                            // (valid), B (not valid), C (valid), the labels sit at x 0 and 1.
                            AxisValue x = new AxisValue(realIndex);
                            axisValues.add(x);
                            x.setLabel(weekChart.dayInfo.dateDesc);
                            realIndex++;
                        }
                    }
                }
                break;
            // The month range follows the same filtering and leave rules as the week case, but
            // labels points with weekDesc.
            case 1:
                int sizeMonth = resBody.monthScoreList.size();
                monthScoreList.clear();
                realIndex = 0;
                for (int i = 0; i < sizeMonth; i++)
                {
                    GetProcessChartRes.MonthChart monthChart = resBody.monthScoreList.get(i);
                    if ((!isDataAllZero(monthChart.subjectList)) || TextUtils.equals(monthChart.resultType, "1"))
                    {
                        monthScoreList.add(monthChart);
                        if (TextUtils.equals(monthChart.valid, "1"))
                        {
                            showSize++;
                            if (TextUtils.equals(monthChart.resultType, "1"))
                            {
                                PointValue pointValue = new PointValue();
                                pointValue.setLabel("请假");
                                boolean isFind = false;
                                for (int j = i; j >= 0; j--)
                                {
                                    GetProcessChartRes.MonthChart monthChartTempPreview = resBody.monthScoreList.get(j);
                                    if (TextUtils.equals(monthChartTempPreview.resultType, "0") && TextUtils.equals(monthChartTempPreview.valid, "1"))
                                    {
                                        pointValue.set(realIndex, (Math.round(StringConversionUtil.parseFloat(monthChartTempPreview.scorePercent, 0))));
                                        isFind = true;
                                        break;
                                    }
                                }
                                if (!isFind)
                                {
                                    for (int j = i; j < sizeMonth; j++)
                                    {
                                        GetProcessChartRes.MonthChart monthChartTempLater = resBody.monthScoreList.get(j);
                                        if (TextUtils.equals(monthChartTempLater.resultType, "0") && TextUtils.equals(monthChartTempLater.valid, "1"))
                                        {
                                            pointValue.set(realIndex, (Math.round(StringConversionUtil.parseFloat(monthChartTempLater.scorePercent, 0))));
                                            isFind = true;
                                            break;
                                        }
                                    }
                                }
                                if (!isFind) return;
                                values.add(pointValue);
                            }
                            if (TextUtils.equals(monthChart.resultType, "0"))
                            {
                                values.add(new PointValue(realIndex, (Math.round(StringConversionUtil.parseFloat(monthChart.scorePercent, 0)))));
                            }
                            AxisValue x = new AxisValue(realIndex);
                            axisValues.add(x);
                            x.setLabel(monthChart.weekDesc);
                            realIndex++;
                        }
                    }
                }
                break;
            // The term range follows the same rules, but labels points with monthInfo.monthNumber.
            case 2:
                int sizeTerm = resBody.termScoreList.size();
                termScoreList.clear();
                realIndex = 0;
                for (int i = 0; i < sizeTerm; i++)
                {
                    GetProcessChartRes.TermChart termChart = resBody.termScoreList.get(i);
                    if ((!isDataAllZero(termChart.subjectList)) || TextUtils.equals(termChart.resultType, "1"))
                    {
                        termScoreList.add(termChart);
                        if (TextUtils.equals(termChart.valid, "1"))
                        {
                            showSize++;
                            if (TextUtils.equals(termChart.resultType, "1"))
                            {
                                PointValue pointValue = new PointValue();
                                pointValue.setLabel("请假");
                                boolean isFind = false;
                                for (int j = i; j >= 0; j--)
                                {
                                    GetProcessChartRes.TermChart termChartTempPreview = resBody.termScoreList.get(j);
                                    if (TextUtils.equals(termChartTempPreview.resultType, "0") && TextUtils.equals(termChartTempPreview.valid, "1"))
                                    {
                                        pointValue.set(realIndex, (Math.round(StringConversionUtil.parseFloat(termChartTempPreview.scorePercent, 0))));
                                        isFind = true;
                                        break;
                                    }
                                }
                                if (!isFind)
                                {
                                    for (int j = i; j < sizeTerm; j++)
                                    {
                                        GetProcessChartRes.TermChart termChartTempLater = resBody.termScoreList.get(j);
                                        if (TextUtils.equals(termChartTempLater.resultType, "0") && TextUtils.equals(termChartTempLater.valid, "1"))
                                        {
                                            pointValue.set(realIndex, (Math.round(StringConversionUtil.parseFloat(termChartTempLater.scorePercent, 0))));
                                            isFind = true;
                                            break;
                                        }
                                    }
                                }
                                if (!isFind) return;
                                values.add(pointValue);
                            }
                            if (TextUtils.equals(termChart.resultType, "0"))
                            {
                                values.add(new PointValue(realIndex, (Math.round(StringConversionUtil.parseFloat(termChart.scorePercent, 0)))));
                            }
                            AxisValue x = new AxisValue(realIndex);
                            axisValues.add(x);
                            x.setLabel(termChart.monthInfo.monthNumber);
                            realIndex++;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Reached only when every leave search succeeded. values may still be empty, and initChart
        // shows that as a plain no-data state.
        pointValueAndLabel = new PointValueAndLabel();
        pointValueAndLabel.values = values;
        pointValueAndLabel.axisValues = axisValues;
        pointValueAndLabel.size = showSize;
    }

    /**
     * Holds one getChartPoint result: the plotted points, their x-axis labels and the count of
     * valid entries.
     */
    class PointValueAndLabel
    {
        ArrayList<PointValue> values;
        ArrayList<AxisValue>  axisValues;
        int                   size;
    }

    /**
     * 初始化图表显示
     */
    public void initChart(int checkType)
    {
        // Stored before getChartPoint because that method and the later selection handlers read
        // the field, not the argument.
        curCheckType = checkType;
        //get values and labels
        getChartPoint();
        // There are two empty states. Null means a leave entry had nothing to borrow from, so the
        // tip names the range. An empty list means nothing was plottable, shown with a generic
        // message and a different icon.
        if (pointValueAndLabel == null || pointValueAndLabel.values == null || pointValueAndLabel.values.size() == 0)
        {
            svContent.setVisibility(View.GONE);
            String leaveTip;
            if (pointValueAndLabel == null)
            {
                leaveTip = String.format(getString(R.string.str_process_leave_tip), strSelectArr[curCheckType]);
            } else
            {
                leaveTip = "暂时没有数据哦~";
            }
            failureView.showError(null, leaveTip);
            failureView.setNoResultBtnGone();
            failureView.setNoResultIcon(pointValueAndLabel == null ? R.mipmap.bg_notice_empty : R.mipmap.bg_video_chart);
        } else
        {
            //set chart
            ArrayList<Line> lines = new ArrayList<>();
            //polyline
            Line line = new Line(pointValueAndLabel.values).setColor(Color.parseColor("#53bfff")).setPointColor(Color.BLUE);
            line.setCubic(false);
            line.setHasLabels(true);
            // Value labels appear only on the selected point, which is the one whose details
            // initSelectedData shows below.
            line.setHasLabelsOnlyForSelected(true);
            line.setHasPoints(true);  //set points display
            line.setShape(ValueShape.CIRCLE);
            line.setStrokeWidth(1);
            line.setPointRadius((DimenUtils.dip2px(mContext, 12)));
            line.setFilled(true);
            lines.add(line);

            LineChartData data = new LineChartData(lines);
            data.setValueLabelBackgroundColor(Color.WHITE);
            data.setValueLabelsTextColor(Color.GRAY);
            //bottom axis
            Axis axisX = new Axis(pointValueAndLabel.axisValues);
            axisX.setLineColor(Color.parseColor("#bedff2"));
            axisX.setAutoGenerated(false);
            axisX.setTextColor(getResources().getColor(R.color.main_hint));
            axisX.setTextSize(10);
            data.setAxisXBottom(axisX);

            //right axis
            ArrayList<AxisValue> axisValuesY = new ArrayList<>();
            // The right axis has fixed ticks at 0, 20, 40, 60, 80 and 100, six in all.
            // Auto-generation is off, so only these appear.
            for (int i = 0; i < 101; i += 20)
            {
                AxisValue y = new AxisValue(i);
                axisValuesY.add(y);
            }
            Axis axisY = new Axis(axisValuesY);
            axisY.setHasLines(true);
            axisY.setHasSeparationLine(false);
            axisY.setTextSize(10);
            axisY.setMaxLabelChars(3);
            axisY.setAutoGenerated(false);
            axisY.setLineColor(Color.parseColor("#bedff2"));
            data.setAxisYRight(axisY);

            data.setBaseValue(Float.NEGATIVE_INFINITY);
            // This overrides the gray label color set above, so value labels draw in white.
            data.setValueLabelsTextColor(Color.WHITE);

            svContent.setVisibility(View.VISIBLE);
            failureView.setViewGone();

            chart.setLineChartData(data);

            chart.setInteractive(true);
            chart.setChangeValue();
            // The vertical range is pinned to 0..120 whatever the data, so every range shares one
            // scale.
            Viewport v = new Viewport(chart.getMaximumViewport());
            v.bottom = 0;
            v.top = 120;
            // With one valid entry the x range is forced to 0..1, which puts its point at x 0, the
            // left edge.
            if (pointValueAndLabel.size == 1)
            {
                v.left = 0;
                v.right = (pointValueAndLabel.size);
            }
            // The maximum and current viewports get the same bounds, so the whole range is shown
            // at once.
            chart.setMaximumViewport(v);
            chart.setCurrentViewport(v);

            chart.setValueSelectionEnabled(true);
            chart.setValueTouchEnabled(true);
            chart.setOnValueTouchListener(this);

            int lastIndex = pointValueAndLabel.size - 1;

            SelectedValue selectedValue = new SelectedValue();
            selectedValue.set(0, lastIndex, SelectedValue.SelectedValueType.LINE);
            chart.selectValue(selectedValue);

            // Fills the detail panel for that same preselected point.
            initSelectedData(checkType, lastIndex);

            // The touch areas are widened again on each draw that has data.
            expandTouchArea(tvProgressDetail);
            expandTouchArea(tvScoreRegular);

        }

    }

    /**
     * 扩展触摸范围
     *
     * @param view
     */
    private void expandTouchArea(final View view)
    {
        // The work is posted to the parent's queue so getHitRect runs after the pending layout
        // pass.
        final View parent = (View) view.getParent();
        parent.post(new Runnable()
        {
            @Override
            public void run()
            {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                // Bounds grow by 50dp to the left, right and bottom, but only 25dp at the top. For
                // example, at density 2 a 100x40 px view becomes a 300x190 px target.
                bounds.right += DimenUtils.dip2px(mContext, 50);
                bounds.left -= DimenUtils.dip2px(mContext, 50);
                bounds.top -= DimenUtils.dip2px(mContext, 25);
                bounds.bottom += DimenUtils.dip2px(mContext, 50);
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent()))
                {
                    // The delegate is set on the parent because touches outside the view reach the
                    // parent, which forwards the ones inside bounds to the view.
                    parent.setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    @Override
    public void onValueSelected(int lineIndex, int pointIndex, PointValue value)
    {
        TalkingDataClient.getInstance().onEvent(mContext, "AQ_1016", "Learning_click_学习过程");

        // pointIndex is a chart point index, and initSelectedData maps it to a stored entry with
        // the same size check used there.
        initSelectedData(curCheckType, pointIndex);
    }

    @Override
    public void onValueDeselected()
    {
        // Deselection clears the titles and rings and gives the grid an empty adapter, so no stale
        // subject data stays on screen.
        resetViewData();
    }

    /**
     * 重置数据
     */
    private void resetViewData()
    {
        tvRingTitle.setText("");
        tvCompareTitle.setText("");
        llRingRatio.removeAllViews(); //清空view;
        ProcessCompareAdapter processCompareAdapter = new ProcessCompareAdapter(mContext, new ArrayList<ProcessSubject>(), new ArrayList<ProcessSubject>());
        nsgCompareView.setAdapter(processCompareAdapter);
    }

    /**
     * 初始化选中的数据
     *
     * @param type
     * @param pos
     */
    private void initSelectedData(int type, int pos)
    {
        // The preview values describe the entry before the selected one and are used only for the
        // comparison grid.
        ArrayList<ProcessSubject> processSubjects = null, processPreviewSubjects = null;
        String ringTitle = "", resType = "", resPreviewType = "", compareTile = "";

        switch (type)
        {
            case 0:
                // When every kept entry is valid, the chart index equals the list index and the
                // previous entry is pos - 1. At pos 0 there is none, so resPreviewType "1" hides
                // the comparison.
                if (pointValueAndLabel.size == weekScoreList.size())
                {
                    ringTitle = weekScoreList.get(pos).dayInfo.dateDesc;
                    processSubjects = weekScoreList.get(pos).subjectList;
                    resType = weekScoreList.get(pos).resultType;

                    if (pos - 1 >= 0)
                    {
                        processPreviewSubjects = weekScoreList.get(pos - 1).subjectList;
                        resPreviewType = weekScoreList.get(pos - 1).resultType;
                    } else
                    {
                        processPreviewSubjects = null;
                        resPreviewType = "1";
                    }
                } else
                {
                    // Otherwise the list holds more entries than points, so the lookup shifts by
                    // one: pos reads entry pos + 1 and compares it with entry pos. For example,
                    // with 5 kept and 4 valid entries, point 2 reads entry 3 against entry 2.
                    ringTitle = weekScoreList.get(pos + 1).dayInfo.dateDesc;
                    processSubjects = weekScoreList.get(pos + 1).subjectList;
                    resType = weekScoreList.get(pos + 1).resultType;
                    processPreviewSubjects = weekScoreList.get(pos).subjectList;
                    resPreviewType = weekScoreList.get(pos).resultType;
                }
                // Each range sets its own comparison caption for tvCompareTitle.
                compareTile = "比昨天";
                break;
            case 1:
                if (pointValueAndLabel.size == monthScoreList.size())
                {
                    ringTitle = monthScoreList.get(pos).weekDesc;
                    processSubjects = monthScoreList.get(pos).subjectList;
                    resType = monthScoreList.get(pos).resultType;
                    if (pos - 1 >= 0)
                    {
                        processPreviewSubjects = monthScoreList.get(pos - 1).subjectList;
                        resPreviewType = monthScoreList.get(pos - 1).resultType;
                    } else
                    {
                        processPreviewSubjects = null;
                        resPreviewType = "1";
                    }
                } else
                {
                    ringTitle = monthScoreList.get(pos + 1).weekDesc;
                    processSubjects = monthScoreList.get(pos + 1).subjectList;
                    resType = monthScoreList.get(pos + 1).resultType;
                    processPreviewSubjects = monthScoreList.get(pos).subjectList;
                    resPreviewType = monthScoreList.get(pos).resultType;
                }
                compareTile = "比上周";
                break;
            case 2:
                if (pointValueAndLabel.size == termScoreList.size())
                {
                    ringTitle = termScoreList.get(pos).monthInfo.monthDesc;
                    processSubjects = termScoreList.get(pos).subjectList;
                    resType = termScoreList.get(pos).resultType;
                    if (pos - 1 >= 0)
                    {
                        processPreviewSubjects = termScoreList.get(pos - 1).subjectList;
                        resPreviewType = termScoreList.get(pos - 1).resultType;
                    } else
                    {
                        processPreviewSubjects = null;
                        resPreviewType = "1";
                    }
                } else
                {
                    ringTitle = termScoreList.get(pos + 1).monthInfo.monthDesc;
                    processSubjects = termScoreList.get(pos + 1).subjectList;
                    resType = termScoreList.get(pos + 1).resultType;
                    processPreviewSubjects = termScoreList.get(pos).subjectList;
                    resPreviewType = termScoreList.get(pos).resultType;
                }
                compareTile = "比上月";
                break;
            default:
                break;
        }
        tvRingTitle.setText(ringTitle);
        tvCompareTitle.setText(compareTile);
        llRingRatio.removeAllViews(); //清空view;
        // The rings show only for a scored entry with at least one non-zero subject total;
        // otherwise tvRingTip takes their place. The two visibilities are always opposite.
        llRingRatio.setVisibility((TextUtils.equals(resType, "0") && (!isDataAllZero(processSubjects))) ? View.VISIBLE : View.GONE);
        tvRingTip.setVisibility((TextUtils.equals(resType, "0") && (!isDataAllZero(processSubjects))) ? View.GONE : View.VISIBLE);
        // A ring view is still built for each subject even when llRingRatio is hidden.
        for (ProcessSubject processSubject : processSubjects)
        {
            View subjectView = LayoutInflater.from(mContext).inflate(R.layout.ll_work_right, llRingRatio, false);
            //setProgress
            RingProgressBar rpvCorrectPercent = (RingProgressBar) subjectView.findViewById(R.id.rpv_correct_percent);
            // A subject whose total is "0" gets an invalid ring and a fallback description, which
            // depends on whether subjectId is "3".
            rpvCorrectPercent.setValid(!TextUtils.equals(processSubject.subjectTotal, "0"));
            rpvCorrectPercent.setProgress(Math.round(StringConversionUtil.parseFloat(processSubject.subjectPercent, 0)));
            rpvCorrectPercent.startAnim();//start animation for ring
            //set name
            TextView tvSubjectName = (TextView) subjectView.findViewById(R.id.tv_subject_name);
            tvSubjectName.setText(processSubject.subjectName);
            //set desc
            TextView tvType = (TextView) subjectView.findViewById(R.id.tv_type);
            tvType.setText((!TextUtils.equals(processSubject.subjectTotal, "0")) ? processSubject.subjectDesc : (TextUtils.equals(processSubject.subjectId, "3") ? "无数据" : "无作业"));

            llRingRatio.addView(subjectView);
        }
        // The grid is hidden when either entry is a leave entry or no subject can be compared.
        // Because of the || order, canNotCompare is skipped whenever resPreviewType is "1", and
        // that covers the pos 0 case where processPreviewSubjects is null.
        nsgCompareView.setVisibility((TextUtils.equals(resType, "1") || TextUtils.equals(resPreviewType, "1") || canNotCompare(processSubjects, processPreviewSubjects)) ? View.GONE : View.VISIBLE);
        tvCompareTip.setVisibility((TextUtils.equals(resType, "1") || TextUtils.equals(resPreviewType, "1") || canNotCompare(processSubjects, processPreviewSubjects)) ? View.VISIBLE : View.GONE);
        // The adapter gets both lists even when the grid is hidden.
        ProcessCompareAdapter processCompareAdapter = new ProcessCompareAdapter(mContext, processSubjects, processPreviewSubjects);
        nsgCompareView.setAdapter(processCompareAdapter);
    }

    /**
     * 判断当前数据是否都为0, 饼图不显示
     *
     * @param processSubjects
     * @return
     */
    boolean isDataAllZero(ArrayList<ProcessSubject> processSubjects)
    {
        // Counts subjects whose total is exactly "0". An empty list counts as all zero (0 == 0).
        int zeroCount = 0;
        for (ProcessSubject ps : processSubjects)
        {
            if (TextUtils.equals(ps.subjectTotal, "0")) zeroCount++;
        }
        return (zeroCount == (processSubjects.size())) ? true : false;
    }

    /**
     * 判断是否都不能比较
     *
     * @param processSubjectTarget
     * @param processSubjectCompare
     * @return
     */
    boolean canNotCompare(ArrayList<ProcessSubject> processSubjectTarget, ArrayList<ProcessSubject> processSubjectCompare)
    {
        // A target subject counts as not comparable when its own total is "0", or when the same
        // subjectId in the other list has total "0". A subject missing from the other list counts
        // as comparable. For example, target [A:5, B:0] against [A:0] gives 2 of 2, so the result
        // is true.
        int cantCompare = 0;
        for (ProcessSubject ps : processSubjectTarget)
        {
            if (TextUtils.equals(ps.subjectTotal, "0"))
            {
                cantCompare++;
                continue;
            }
            for (ProcessSubject ps1 : processSubjectCompare)
            {
                if (TextUtils.equals(ps1.subjectId, ps.subjectId))
                {
                    if (TextUtils.equals(ps1.subjectTotal, "0"))
                        cantCompare++;
                    break;
                }
            }
        }
        return (cantCompare == processSubjectTarget.size()) ? true : false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_study_progress, container, false);
        // Bind must run here, because onActivityCreated uses the bound views straight away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        loadingProgressbar.setVisibility(View.VISIBLE);
        // Content stays hidden until a response arrives; initChart shows it only when there is
        // something to plot.
        svContent.setVisibility(View.GONE);
        //initial needed data
        strSelectArr = getResources().getStringArray(R.array.str_array_date);
        requestProcessChart();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the bound view fields that were set in onCreateView.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.tv_progress_detail, R.id.tv_score_regular})
    public void onClick(View view)
    {
        Bundle args;
        Fragment studyProcessDetail;
        switch (view.getId())
        {
            case R.id.tv_progress_detail:
                //start StudyProcessDetailFragment
                if (!chart.getSelectedValue().isSet()) break;
                TalkingDataClient.getInstance().onEvent(mContext, "AQ_1016", "Learning_detail_学习过程");

                studyProcessDetail = new StudyProcessDetailFragment();
                args = new Bundle();
                args.putInt("type", curCheckType);
                int index;
                switch (curCheckType)
                {
                    case 0:
                        // This uses the same index shift as initSelectedData: the selected point
                        // index is used as is when every kept entry is valid, otherwise one is
                        // added.
                        index = pointValueAndLabel.size == (weekScoreList.size()) ? (chart.getSelectedValue().getSecondIndex()) : (chart.getSelectedValue().getSecondIndex() + 1);
                        // Under "check", the week range passes the date, the month range passes
                        // weekDesc and the term range passes monthDesc. The range itself goes
                        // under "type".
                        args.putString("check", weekScoreList.get(index).dayInfo.date);
                        break;
                    case 1:
                        index = pointValueAndLabel.size == (monthScoreList.size()) ? (chart.getSelectedValue().getSecondIndex()) : (chart.getSelectedValue().getSecondIndex() + 1);
                        args.putString("check", monthScoreList.get(index).weekDesc);
                        break;
                    case 2:
                        index = pointValueAndLabel.size == (termScoreList.size()) ? (chart.getSelectedValue().getSecondIndex()) : (chart.getSelectedValue().getSecondIndex() + 1);
                        args.putString("check", termScoreList.get(index).monthInfo.monthDesc);
                        break;
                    default:
                        break;
                }
                ((BaseFragmentActivity) mContext).updateMiddleTitle("学习数据");
                ((StudyRecordActivity) mContext).hideBottomLayout();
                studyProcessDetail.setArguments(args);
                // The detail fragment is added inside rlStudyProcess and pushed on the back stack,
                // so Back removes it and returns to this view.
                getFragmentManager().beginTransaction().add(rlStudyProcess.getId(), studyProcessDetail, "f_study_process_detail").addToBackStack(null).commit();
                break;
            case R.id.tv_score_regular:
                TalkingDataClient.getInstance().onEvent(mContext, "AQ_1016", "Learning_rule");
                //show score regular
                showScoreRegular();
                break;
        }
    }

    /**
     * 显示积分规则
     */
    private void showScoreRegular()
    {
        View view = View.inflate(mContext, R.layout.ll_score_regular, null);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        // The rule text comes from MemoryCache.gradeRegular and is shown in a full-screen dialog.
        tvDesc.setText(MemoryCache.Instance.gradeRegular);
        FullScreenCloseDialogFactory.create(mContext, view).show();
    }

}
