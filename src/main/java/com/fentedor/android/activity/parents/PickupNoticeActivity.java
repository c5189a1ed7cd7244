/*
 * Shows a child's pickup notices for one date, as a list of receive records plus a map of the
 * teacher's route, and lets the parent change the date, call or message the teacher, or ask for
 * leave. requestPickNotice fetches the day's records into resBody, and refreshViews then sets the
 * list, map, error layout, bottom bar and day buttons from it. The startGo and endGo flags found
 * in those records choose between a one-off stored route (initHistoryMapTracks) and live polling.
 * Live polling posts RealTimeLocRunnable on a static Handler every 3 s; each run queries the track
 * service for the window startTime..endTime and redraws through mapUtil. Date changes, onStop and
 * onDestroy remove the pending runnable, and date changes also reset the window and flags before
 * the next load.
 */
package com.fentedor.android.activity.parents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;
import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.CalendarShowActivity;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.activity.MessageContactListActivity;
import com.fentedor.android.adapter.ReceiveMsgAdapter;
import com.fentedor.android.app.EduApp;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.bridge.config.IMBridge;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.entity.reqbody.GetMapTrackReq;
import com.fentedor.android.entity.reqbody.ReceiveMessageListReq;
import com.fentedor.android.entity.resbody.GetMapTrackResBody;
import com.fentedor.android.entity.resbody.ReceiveMessageListRes;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.BitmapUtil;
import com.fentedor.android.utils.CommonUtil;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.utils.LogCat;
import com.fentedor.android.utils.MapUtil;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.listdialog.BaseListDialogAdapter;
import com.fentedor.android.view.listdialog.ListDialog;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;
import java.util.List;

/**
 * 接娃通知
 */
public class PickupNoticeActivity extends BaseFragmentActivity implements LoadErrLayout.ErrorClickListener {

    @Bind(R.id.edu_bottom_bar)
    LinearLayout eduBottomBar;

    @Bind(R.id.rl_bottom_left)
    RelativeLayout rlBottomLeft;//电话联系老师

    @Bind(R.id.rl_bottom_right)
    RelativeLayout rlBottomRight;//发消息

    @Bind(R.id.tv_previous_day)
    TextView tvPreviousDay;//前一天

    @Bind(R.id.tv_later_day)
    TextView tvLaterDay;//后一天

    @Bind(R.id.rv_pickup)
    RecyclerView rvPickup;


    @Bind(R.id.loading_progressbar)
    View mLoadingView;

    @Bind(R.id.failure_view)
    LoadErrLayout failureView;

    @Bind(R.id.tv_cur_date)
    TextView tvCurDate;

    @Bind(R.id.iv_back)
    ImageView ivBack;

    /**
     * True once a first successful response has been handled. While false, requestPickNotice shows
     * the inline mLoadingView with no dialog and a business error shows the generic no-result
     * state; once true, a non-cancelable loading dialog is used instead.
     */
    private boolean isFirstRun;

    private String curDate;//当前日期
    /**
     * Computed once in onCreate from the starting day, so it does not move when curDate changes;
     * it is the upper bound for the later-day button and for the date and leave pickers.
     */
    private String lateMonthDate;//一个月后的日期
    /**
     * Today unless the active child has a firstRecordDate; it is the lower bound for the
     * previous-day button and for both pickers.
     */
    private String firstValidDate;//开通了功能的日期

    /**
     * Last successful pickup response, null until the first success. Error paths do not replace
     * it, so refreshViews, showCallDialog and the message button keep reading the previous
     * response until a new success arrives.
     */
    ReceiveMessageListRes resBody;
    /******************************
     * 百度地图相关
     */
    GetMapTrackResBody mGetMapTrackResBody;
    private BaiduMap mBaiduMap;
    private MapView mMapView;

    /**
     * Static, so a single handler serves every instance; removeCallbacks(mRealTimeLocRunnable)
     * removes only posts of this instance's runnable.
     */
    private static Handler realTimeHandler = new Handler();
    RealTimeLocRunnable mRealTimeLocRunnable = new RealTimeLocRunnable();
    List<TrackPoint> mtrackPoints = new ArrayList<>();

    /**
     * Rebuilt on every requestPickNotice call; initHistoryMapTracks is only reached from that
     * request's success, so it is always set by then.
     */
    private WebService webServiceMapTrack;
    private RelativeLayout mRlContent;
    private List<GetMapTrackResBody.LatCustoms> list = new ArrayList<>();
    /**
     * endGo becomes true when any record has receiveFlag "2" and startGo when any has "5". Only
     * responses set them to true; the day buttons and the date picker reset them to false, and the
     * map click passes both to MapTrackActivity.
     */
    private boolean endGo;
    private boolean startGo;
    /**
     * Passed unchanged to every mapUtil.drawHistoryTrack call.
     */
    private SortType sortType = SortType.asc;
    private boolean isRunnable;

    private OverlayOptions polylineOptions;

    // 工具类
    private MapUtil mapUtil = null;
    /**
     * Built once by initListener in onCreate; every queryHistoryTrack call passes it as the
     * callback.
     */
    private OnTrackListener mTrackListener = null;

    /**
     * Query window for live polling. startTime is moved to endTime + 1 after each answered query,
     * so each poll asks only for points newer than the previous window.
     */
    private long startTime;
    /**
     * A single request object reused by every query; queryHistoryTrack overwrites all of its
     * fields each time.
     */
    private HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();
    /**
     * Upper bound of the query window: taken when the instance is created, renewed by each
     * runnable run and reset to now on each date change.
     */
    private long endTime = CommonUtil.getCurrentTime();

    /**
     * Track start parsed from the response's trackstarttime when a "5" record is present, and 0
     * until then. Date changes copy it into startTime, and the map click passes it to
     * MapTrackActivity.
     */
    private long startTimeAll;

    /**
     * Set in initTeacherLocation; queryHistoryTrack reads its mClient, so it must be assigned
     * before the first query.
     */
    private EduApp mEduApp = null;

    private String teacherId;
    /**
     * Teacher id of the first teacher in today's response, used as the track entity for live
     * queries and for the map-click screen. Other dates do not change it, so it keeps the last
     * value set.
     */
    public String entityName;

    private int time = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order: the map and BitmapUtil are prepared, then ButterKnife.bind fills the view
        // fields used below, then initListener builds mTrackListener. The first request waits for
        // onResume, which runs after this.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_notice);
        // Cleared in onStop and onDestroy, and set again in onResume. The track callback checks
        // this before reposting, because a response can arrive after removeCallbacks has already run.
        isRunnable = true;

        mMapView = (MapView) findViewById(R.id.bmapView);
        BitmapUtil.init();//初始化位置图标
        //使用普通地图
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        ButterKnife.bind(this);
        initTopBar(true, getString(R.string.str_pickup_title), 3, R.mipmap.icon_homepage_news, "", messageClickListener);
        mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
        failureView.setErrorClickListener(this);
        // Both bounds start from today: firstValidDate below, and lateMonthDate one month after
        // it.
        curDate = DateTimeUtils.getToday();
        firstValidDate = curDate;
        // The active child can be absent; then the earliest selectable day stays today.
        if (MemoryCache.Instance.getActiveChild() != null && !TextUtils.isEmpty(MemoryCache.Instance.getActiveChild().firstRecordDate)) {
            firstValidDate = MemoryCache.Instance.getActiveChild().firstRecordDate;
        }

        lateMonthDate = DateTimeUtils.getBehindMonthDate(curDate);
        tvCurDate.setText(curDate);
        initListener();
        // Any tap on the map opens the full track screen with the current entity, date, track
        // start and progress flags. POI taps are left unhandled by returning false.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent intent = new Intent(PickupNoticeActivity.this, MapTrackActivity.class);
                intent.putExtra("entityName", entityName);
                intent.putExtra("date", curDate);
                intent.putExtra("starttime", startTimeAll);
                intent.putExtra("startGo", startGo);
                intent.putExtra("endGo", endGo);
                startActivity(intent);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    /**
     * Passed to initTopBar in onCreate as the handler for the top-bar message icon; it opens the
     * message center.
     */
    private View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent iMsgCenter = new Intent(PickupNoticeActivity.this, MessageCenterActivity.class);
            startActivity(iMsgCenter);
        }
    };

    /**
     * An answered query advances startTime to endTime + 1, so an empty window is not queried
     * again; an error status keeps startTime, so the failed window is queried again. Polling
     * repeats every 3000 ms while isRunnable is true. When total is non-zero but the point list is
     * null, nothing is reposted and polling stops.
     */
    private void initListener() {
        //查询历史轨迹回调接口
        mTrackListener = new OnTrackListener() {

            //查询历史轨迹
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                // Only the live loop reaches this callback, through queryHistoryTrack, and each
                // branch decides whether the next 3 s run is posted.
                int total = response.getTotal();
                // On a non-zero status startTime is kept, so the same window is queried again on
                // the next poll; polling continues.
                if (response.getStatus() != 0) {
                    if (!isRunnable) {
                        realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
                    } else {
                        realTimeHandler.postDelayed(mRealTimeLocRunnable, 3000);
                    }
                } else {
                    if (total == 0) {
                        startTime = endTime + 1;
                        if (!isRunnable) {
                            realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
                        } else {
                            realTimeHandler.postDelayed(mRealTimeLocRunnable, 3000);
                        }
                    } else {
                        // Only points inside this window arrive here. Each is converted with
                        // MapUtil.convertTrace2Map before all of them go to
                        // mapUtil.drawHistoryTrack.
                        List<TrackPoint> points = response.getTrackPoints();
                        if (null != points) {
                            List<LatLng> trackPoints = new ArrayList<>();
                            for (TrackPoint trackPoint : points) {
                                // Points rejected by CommonUtil.isZeroPoint are skipped, so
                                // drawHistoryTrack can receive an empty list when every point in
                                // the window is rejected.
                                if (!CommonUtil.isZeroPoint(trackPoint.getLocation().getLatitude(), trackPoint.getLocation().getLongitude())) {
                                    trackPoints.add(MapUtil.convertTrace2Map(trackPoint.getLocation()));
                                }
                            }
                            mapUtil.drawHistoryTrack(trackPoints, sortType);
                            //下次从本次结束时间之后继续拉取，每3s一次
                            startTime = endTime + 1;
                            // Example: a window 1000..4000 is answered, so startTime becomes 4001;
                            // the next run sets endTime to the current time, say 7000, and asks
                            // for 4001..7000.
                            if (!isRunnable) {
                                realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
                            } else {
                                realTimeHandler.postDelayed(mRealTimeLocRunnable, 3000);
                            }
                        }
                    }
                }
            }

        };


    }

    @Override
    protected void onResume() {
        // Runs after onCreate and after every return from another screen (date picker, leave,
        // call, chat, map), so each return triggers a fresh requestPickNotice for the current
        // curDate. The map is cleared and mapUtil rebound first, so no earlier track stays drawn.
        super.onResume();
        mMapView.onResume();
        // Polling is not restarted here directly; it restarts only if the new response leads to
        // initTeacherLocation.
        isRunnable = true;
        mBaiduMap.clear();
        // mapUtil stays null until the first onResume; the track callback and the request
        // callbacks use it and run only after this.
        mapUtil = MapUtil.getInstance();
        mapUtil.init(mMapView, mBaiduMap);

        //加载首次画点
        mapUtil.initFirstDraw();
        requestPickNotice();

    }

    /**
     * Starts the live loop by querying once now; the track callback then keeps reposting the
     * runnable.
     */
    private void initTeacherLocation() {
        mEduApp = (EduApp) getApplication();
        queryHistoryTrack();
    }

    /**
     * Each run first extends endTime to now. The callback already moved startTime past the last
     * answered window, so the query covers only the time since then.
     */
    class RealTimeLocRunnable implements Runnable {

        @Override
        public void run() {
            endTime = CommonUtil.getCurrentTime();
            queryHistoryTrack();
        }
    }

    /**
     * Sends the window startTime..endTime for entityName, first page, up to 5000 points, and asks
     * for processed points with denoising and thinning on and road matching off. The answer
     * arrives asynchronously in mTrackListener.
     */
    private void queryHistoryTrack() {
        // 设置轨迹查询请求
        historyTrackRequest.setEntityName(entityName); // 设置entity
        // 设置开始时间
        historyTrackRequest.setStartTime(startTime);
        // 设置结束时间
        historyTrackRequest.setEndTime(endTime);
        historyTrackRequest.setPageIndex(1);  //设置返回结果的起始位置
        historyTrackRequest.setPageSize(5000);  //设置返回结果的数量
        historyTrackRequest.setServiceId(142034L);  //设置鹰眼服务ID

        // 创建纠偏选项实例
        ProcessOption processOption = new ProcessOption();
        // The radius threshold is held as a string in MemoryCache and parsed on every query.
        processOption.setRadiusThreshold(Integer.parseInt(MemoryCache.Instance.getRadiusThreshold()));
        processOption.setNeedVacuate(true);
        processOption.setNeedDenoise(true);
        processOption.setNeedMapMatch(false); //不绑路
        historyTrackRequest.setProcessed(true);//设置是否返回纠偏后的轨迹，true:纠偏 false：不纠偏
        historyTrackRequest.setProcessOption(processOption); //设置去噪，绑路等去噪选项

        mEduApp.mClient.queryHistoryTrack(historyTrackRequest, mTrackListener);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only the map view is paused; polling continues until onStop.
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Polling stops here rather than in onPause, so it keeps running while the activity is
        // only partly covered.
        isRunnable = false;
        realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
    }

    /**
     * 无数据时重新查询或转到请假页面
     */
    @Override
    public void noResultState() {
        // This activity only ever sets the KEY tag to "0001" (in refreshViews and onBizError).
        // With no tag the error button retries the load; with "0001" it opens the leave screen for
        // the shown date under request code 1001, whose result onActivityResult handles.
        Object object = failureView.getTag(R.id.KEY);
        if (object == null) {
            requestPickNotice();
        } else {
            if (TextUtils.equals(object.toString(), "0001")) {
                Intent iAskLeave = new Intent(this, LeaveActivity.class);
                iAskLeave.putExtra("selectDate", tvCurDate.getText().toString());
                iAskLeave.putExtra("startSelectableDate", firstValidDate);
                iAskLeave.putExtra("endSelectableDate", lateMonthDate);
                iAskLeave.putExtra("childId", MemoryCache.Instance.getChildId());
                startActivityForResult(iAskLeave, 1001);
                UmengUtil.takeEvent("10023", mActivity, "Notice_leave");//请假
            }
        }
    }


    @Override
    public void noWifiState() {
        // Retries the same request for the current curDate.
        requestPickNotice();
    }


    /**
     * 查询接送信息
     */
    private void requestPickNotice() {

        // Before the first success, the inline spinner is shown here and no dialog is passed
        // below; afterwards the dialog is used and the spinner stays hidden.
        if (!isFirstRun) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        failureView.setVisibility(View.GONE);

        ReceiveMessageListReq receiveMessageListReq = new ReceiveMessageListReq();
        receiveMessageListReq.receiveDate = curDate;
        // childrenId is left unset when no active child is cached.
        if (MemoryCache.Instance.getActiveChild() != null) {
            receiveMessageListReq.childrenId = MemoryCache.Instance.getActiveChild().childrenId;
        }
        receiveMessageListReq.storeId = MemoryCache.Instance.getAccount().storeId;
        EduParamter eduParamter = EduParamter.GET_RECEIVE_MESSAGE;//接送信息查询
        EduParamter eduParamterMapTrack = EduParamter.GET_MAP_TRACK;//查询老师轨迹
        WebService webService = new WebService(eduParamter);
        webServiceMapTrack = new WebService(eduParamterMapTrack);
        // The second argument selects the loading UI: null while isFirstRun is false, and a
        // non-cancelable loading dialog once it is true.
        sendRequest(RequesterFactory.create(webService, receiveMessageListReq, ReceiveMessageListRes.class),
                !isFirstRun ? null : new DialogConfig.Builder().cancelable(false).loadingMessage(R.string.loading_hard).build(), new IRequestListener() {
                    @Override
                    public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {

                        resBody = (ReceiveMessageListRes) jsonResponse.getPreParseResponseBody();

                        // Flags add up across records and are not cleared here: any "2" sets
                        // endGo, and any "5" sets startGo and loads the track start. A reload of
                        // the same date keeps flags set by earlier loads.
                        if (resBody.receiveList != null && !(resBody.receiveList.isEmpty())) {
                            int count = resBody.receiveList.size();
                            for (int i = 0; i < count; i++) {
                                if (resBody.receiveList.get(i).receiveFlag.equals("2")) {
                                    endGo = true;
                                }
                                if (resBody.receiveList.get(i).receiveFlag.equals("5")) {//5为老师出发

                                    // If trackstarttime does not parse, startTimeAll and startTime
                                    // keep their old values while startGo still becomes true.
                                    try {
                                        startTimeAll = Long.valueOf(resBody.trackstarttime);  //后台返回的轨迹开始时间戳
                                        startTime = startTimeAll;
                                    } catch (Exception e) {

                                    }
                                    startGo = true;
                                }

                            }
                        }
                        // For any date other than today, the stored route is requested whatever
                        // the flags say.
                        if (!curDate.equals(DateTimeUtils.getToday())) {
                            mapUtil.initFirstDraw();
                            initHistoryMapTracks();//非今天查历史轨迹
                        }
                        // For today the flags decide. Example: records with flags "5" and "2" give
                        // startGo and endGo, so the stored route is drawn once; only "5" gives
                        // live polling from startTime; no "5" draws no route.
                        if (curDate.equals(DateTimeUtils.getToday()) && resBody.teacherList != null && resBody.teacherList.size() > 0) {
                            entityName = resBody.teacherList.get(0).teacherId;
                            if (startGo && endGo) {
                                mapUtil.initFirstDraw();
                                initHistoryMapTracks();//已结束，查历史轨迹
                            } else if (startGo && !endGo) {
                                mapUtil.initFirstDraw();
                                // The pending post is removed before starting, so two loops never
                                // post the same runnable.
                                realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
                                initTeacherLocation();
                            }
                        }


                        if (resBody != null) {
                            LogCat.i("menu", "response==>" + resBody.toString());
                            // isFirstRun flips only after a successful response, so a failed first
                            // load keeps the inline spinner for the retry.
                            refreshViews();
                            //首次加载后，之后的请求改用加载对话框
                            isFirstRun = true;
                        }
                    }

                    @Override
                    public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                        LogCat.e("menu", "error=>" + jsonResponse.toString());
                        // This path does not replace resBody, so refreshViews redraws from the
                        // last successful response, which can belong to another date.
                        refreshViews();

                        // For today only, the day the success path polls on, a business error with
                        // an earlier response that showed a departure without arrival restarts the
                        // live trace query using that earlier response's first teacher.
                        if (curDate.equals(DateTimeUtils.getToday()) && resBody != null && startGo && !endGo
                                && resBody.teacherList != null && resBody.teacherList.size() > 0) {
                            entityName = resBody.teacherList.get(0).teacherId;
                            realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
                            initTeacherLocation();
                        }

                        // Before any success, a business error shows the generic no-result state
                        // and hides the map; a "0001" code then overwrites it with the no-pickup
                        // state.
                        if (!isFirstRun) {
                            failureView.showError(null, getString(R.string.no_result));
                            mMapView.setVisibility(View.GONE);
                        }

                        // The "0001" tag makes the error button open the leave screen in
                        // noResultState. The button is labelled for leave only when curDate is
                        // today or later, and hidden for past dates.
                        if (TextUtils.equals(jsonResponse.getRspCode(), "0001")) {
                            failureView.setTag(R.id.KEY, "0001");
                            failureView.showError(null, getString(R.string.str_no_pickup_msg));
                            failureView.setNoResultIcon(R.mipmap.bg_notice_empty);
                            mMapView.setVisibility(View.GONE);
                            failureView.setNoResultBtnVisible();

                            if (!DateTimeUtils.isBeforeValid(curDate, DateTimeUtils.getToday())) {//非过去日期需要显示请假按钮
                                failureView.setNoResultBtnText(getString(R.string.str_leave));
                            } else {
                                failureView.setNoResultBtnGone();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                        LogCat.e("menu", "error=>" + errorInfo.getDesc());
                        // A network failure only hides the spinner and redraws from the previous
                        // resBody.
                        refreshViews();
                    }

                    @Override
                    public void onCanceled(CancelInfo cancelInfo) {

                    }
                });
    }

    /**
     * Requests the stored route of curDate for the current child and member and draws it in one
     * call. The three failure callbacks are empty, so on failure the map is left unchanged.
     */
    private void initHistoryMapTracks() {
        GetMapTrackReq mGetMapTrackReq = new GetMapTrackReq();
        mGetMapTrackReq.date = curDate;
        mGetMapTrackReq.studentId = MemoryCache.Instance.getChildId();
        mGetMapTrackReq.userId = MemoryCache.Instance.getMemberId();
        mGetMapTrackReq.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequest(RequesterFactory.create(webServiceMapTrack, mGetMapTrackReq, GetMapTrackResBody.class), null, new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                mGetMapTrackResBody = (GetMapTrackResBody) jsonResponse.getPreParseResponseBody();
                if (mGetMapTrackResBody != null) {
                    //轨迹点
                    if (mGetMapTrackResBody.points != null) {
                        list = mGetMapTrackResBody.points;
                    } else {
                        list = new ArrayList<>();
                    }
                    //绘制路线
                    if (!list.isEmpty() && list != null) {
                        List<LatLng> trackPoints = new ArrayList<>();
                        for (GetMapTrackResBody.LatCustoms mLatCustoms : list) {

                            // If latitude fails to parse, longitude is not parsed either and both
                            // stay 0; if only longitude fails, the parsed latitude is kept. Either
                            // way the point then goes through the isZeroPoint check.
                            double latitude = 0;
                            double longitude = 0;
                            try {
                                latitude = Double.parseDouble(mLatCustoms.latitude);
                                longitude = Double.parseDouble(mLatCustoms.longitude);
                            } catch (NumberFormatException e) {
                            }
                            if (!CommonUtil.isZeroPoint(latitude, longitude)) {
                                // Backend coordinates are wrapped as a trace LatLng so that the
                                // same convertTrace2Map used for live points applies.
                                trackPoints.add(MapUtil.convertTrace2Map(new com.baidu.trace.model.LatLng(latitude, longitude)));
                            }

                        }
                        mapUtil.drawHistoryTrack(trackPoints, sortType);
                    }
                }
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {

            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {

            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }
        });
    }


    /**
     * 设置底部栏是否隐藏
     *
     * @param ifShow 是否显示
     */
    private void showBottomBar(boolean ifShow) {
        eduBottomBar.setVisibility(ifShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from every request outcome. Priority: no response hides the list and the bottom bar;
     * isLeave "1" shows the on-leave state; a non-empty receiveList shows the list and the map;
     * anything else shows the no-pickup state tagged "0001".
     */
    private void refreshViews() {
        mLoadingView.setVisibility(View.GONE);
        rvPickup.setVisibility(resBody == null ? View.GONE : View.VISIBLE);
        // Example: when curDate equals firstValidDate, the day before falls outside the valid
        // range and the previous-day button is disabled.
        tvPreviousDay.setEnabled(!DateTimeUtils.isBeforeValid(DateTimeUtils.getFrontDate(curDate), firstValidDate));//前一天时间仍在有效期内，可点击
        // lateMonthDate is fixed from the first day shown, so the later-day button disables one
        // day before the end of that month-long range.
        tvLaterDay.setEnabled(!DateTimeUtils.isAfterValid(DateTimeUtils.getBehindDate(curDate), lateMonthDate));//后一天时间仍在有效期内，可点击
        if (resBody == null) {
            showBottomBar(false);
        } else {
            // The call and message bar is shown only when the response lists at least one teacher;
            // both of its actions read teacherList.
            showBottomBar(resBody.teacherList == null || resBody.teacherList.size() == 0 ? false : true);//没有老师则不显示底部栏
            if (TextUtils.equals(resBody.isLeave, "1")) {//1表示已请假
                failureView.showError(null, getString(R.string.str_already_leave));
                failureView.setNoResultBtnGone();
                failureView.setNoResultIcon(R.mipmap.bg_notice_empty);
                rvPickup.setVisibility(View.GONE);
                mMapView.setVisibility(View.GONE);
            } else {
                if (resBody.receiveList != null && !resBody.receiveList.isEmpty()) {
                    rvPickup.setVisibility(View.VISIBLE);
                    mMapView.setVisibility(View.VISIBLE);
                    failureView.setVisibility(View.GONE);

                    // A new adapter and layout manager are created on every refresh, replacing the
                    // previous ones.
                    ReceiveMsgAdapter receiveMsgAdapter = new ReceiveMsgAdapter(this, resBody.receiveList);
                    rvPickup.setAdapter(receiveMsgAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rvPickup.setLayoutManager(linearLayoutManager);
                    receiveMsgAdapter.notifyDataSetChanged();
                } else {
                    rvPickup.setVisibility(View.GONE);
                    mMapView.setVisibility(View.GONE);

                    failureView.setTag(R.id.KEY, "0001");
                    failureView.showError(null, getString(R.string.str_no_pickup_msg));
                    failureView.setNoResultIcon(R.mipmap.bg_notice_empty);
                    failureView.setNoResultBtnVisible();
                    if (!DateTimeUtils.isBeforeValid(curDate, DateTimeUtils.getToday())) {//非过去日期需要显示请假按钮
                        failureView.setNoResultBtnText(getString(R.string.str_leave));
                    } else {
                        failureView.setNoResultBtnGone();
                    }
                }
            }
        }
    }

    /**
     * 电话联系老师
     */
    private void showCallDialog() {
        //多个老师时列表选择，只有一个老师时确认后直接拨打
        if (resBody.teacherList != null && resBody.teacherList.size() > 1) {
            // With more than one teacher, a list dialog shows one entry per teacher, and tapping
            // an entry dials that teacher's mobile at once.
            BaseListDialogAdapter<ReceiveMessageListRes.Teacher> adapter = new BaseListDialogAdapter<ReceiveMessageListRes.Teacher>(this) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null)
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.unit_dial_dialog_item, parent, false);
                    ReceiveMessageListRes.Teacher item = getItem(position);
                    ((TextView) convertView).setText("呼叫" + item.teacherName + "老师");

                    return convertView;
                }

                @Override
                public boolean act(int position, View convertView) {
                    ReceiveMessageListRes.Teacher item = getItem(position);
                    // ACTION_CALL places the call directly instead of opening the dialer, which on
                    // Android requires the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + item.teacherMobile);
                    intent.setData(data);
                    startActivity(intent);
                    return true;
                }
            };
            adapter.setData(resBody.teacherList);
            ListDialog listDialog = new ListDialog.Builder(this)
                    .setAdapter(adapter)
                    .build();
            listDialog.show();
        } else if (resBody.teacherList != null) {
            // With one teacher, a confirm dialog names that teacher; only the confirm button
            // dials, and the cancel button does nothing.
            CommonDialogFactory.createDouble(this, String.format(getString(R.string.str_call_title), resBody.teacherList.get(0).teacherName), getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL);

                    Uri data = Uri.parse("tel:" + resBody.teacherList.get(0).teacherMobile);
                    intent.setData(data);
                    startActivity(intent);
                }
            }).show();
        }
    }

    @OnClick({R.id.tv_previous_day, R.id.tv_later_day, R.id.rl_bottom_left, R.id.rl_bottom_right, R.id.tv_cur_date,R.id.iv_back})
    public void onClick(View view) {

        // One handler for every bound click, dispatched by view id.
        switch (view.getId()) {
            case R.id.tv_previous_day://前一天
                // Changing the day stops the live loop, resets the window to the last track start
                // and now, clears both flags and the map, then loads the new date. The flags must
                // be cleared because the success path only ever sets them.
                realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
                startTime = startTimeAll;
                endTime = CommonUtil.getCurrentTime();
                endGo = false;
                startGo = false;
                mBaiduMap.clear();
                mapUtil.init(mMapView, mBaiduMap);
                UmengUtil.takeEvent("10020", mActivity, "Notice_before");//前一天
                // The new date is derived from the label; it holds the same value as curDate
                // because every change updates both.
                curDate = DateTimeUtils.getFrontDate(tvCurDate.getText().toString());
                tvCurDate.setText(curDate);
                requestPickNotice();
                break;
            case R.id.tv_cur_date:
                TalkingDataClient.getInstance().onEvent(this, "AQ_1003", "Notice_Sdate");
                UmengUtil.takeEvent("10021", mActivity, "Notice_Sdate");//选择日期
                // The picker is bounded by the same firstValidDate and lateMonthDate as the day
                // buttons; its result returns under request code 1000.
                Intent iCalendar = new Intent(this, CalendarShowActivity.class);
                iCalendar.putExtra("startSelectableDate", firstValidDate);
                iCalendar.putExtra("selectDate", tvCurDate.getText().toString());
                iCalendar.putExtra("endSelectableDate", lateMonthDate);
                startActivityForResult(iCalendar, 1000);
                break;
            case R.id.tv_later_day://后一天

                // Same reset as the previous-day case, then moves one day forward.
                realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
                startTime = startTimeAll;
                endTime = CommonUtil.getCurrentTime();
                endGo = false;
                startGo = false;
                mBaiduMap.clear();
                mapUtil.init(mMapView, mBaiduMap);
                UmengUtil.takeEvent("10022", mActivity, "Notice_After");//后一天
                curDate = DateTimeUtils.getBehindDate(tvCurDate.getText().toString());
                tvCurDate.setText(curDate);
                requestPickNotice();
                break;
            case R.id.iv_back:
                UmengUtil.takeEvent("10019", mActivity, "Notice_back");//返回
                onBackPressed();
                break;
            case R.id.rl_bottom_left://电话联系老师
                // Reachable only while the bottom bar is visible, which refreshViews allows only
                // for a response with teachers.
                showCallDialog();
                UmengUtil.takeEvent("10024", mActivity, "Notice_call");//电话
                break;
            case R.id.rl_bottom_right://发消息
                // Several teachers open the contact list; a single teacher opens a chat with that
                // teacher's id through the IM bridge.
                if (resBody != null && resBody.teacherList != null) {
                    if (resBody.teacherList.size() > 1) {
                        Intent intent = new Intent(mActivity, MessageContactListActivity.class);
                        startActivity(intent);
                    } else {
                        ReceiveMessageListRes.Teacher teacher = resBody.teacherList.get(0);
                        Bundle bundle = new Bundle();
                        bundle.putString("memberid", teacher.teacherId);
                        URLBridge.get().bridge(this, IMBridge.CHAT, bundle);
                    }
                    UmengUtil.takeEvent("10025", mActivity, "Notice_contact");//联系老师
                }


                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a date pick (1000), the new date is stored and the query state reset like the day
        // buttons, without a request; onResume runs after this and loads the new curDate. For a
        // leave (1001), the on-leave state shows at once, and the following onResume reloads from
        // the server.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                curDate = data.getStringExtra("selectDate");
                tvCurDate.setText(curDate);
                realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
                startTime = startTimeAll;
                endTime = CommonUtil.getCurrentTime();
                endGo = false;
                startGo = false;
            } else if (requestCode == 1001) {
                failureView.showError(null, getString(R.string.str_already_leave));
                failureView.setNoResultBtnGone();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats onStop's cleanup before the map view is destroyed, because the static handler
        // outlives the activity and a post left on it would query again.
        isRunnable = false;
        realTimeHandler.removeCallbacks(mRealTimeLocRunnable);
        mMapView.onDestroy();
    }
}
