/*
 * Teacher home screen that shows a profile header and a grid of modules loaded from the server,
 * opening each module's URL through URLBridge when it is tapped. onCreate builds the views.
 * onResume requests the module list unless MemoryCache already reports data and the adapter holds
 * some; a successful reply fills the grid and triggers requestUpdateData. Trace, entity and track
 * listeners record trace and gather state in the application's trackConf preferences. A
 * handler-driven runnable asks the application for the current location every packInterval seconds
 * until stopped.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.TraceLocation;
import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.activity.parents.ChildrenInfoActivity;
import com.fentedor.android.activity.teacher.TeacherInfoActivity;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.app.EduApp;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.entity.reqbody.GetHomeDataReqBody;
import com.fentedor.android.entity.resbody.GetHomeDataResBody;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.CommonUtil;
import com.fentedor.android.utils.DateGetter;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.ViewHolder;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.NoScrollGridView;
import com.fentedor.android.view.roundedimage.RoundedImageView;
import com.fentedor.android.webservice.EduParamter;

import java.io.File;
import java.text.SimpleDateFormat;

public class TeacherMainActivity extends BaseMainActivity implements View.OnClickListener {
    /**
     * Request code for TeacherInfoActivity; onActivityResult matches it to refresh the avatar and
     * school name.
     */
    private static final int TEACHER_INFO_REQ_CODE = 10001;
    /**
     * Entity name passed both to the Trace constructor and to each getCurrentLocation call.
     */
    private String entityName = "";

    public Trace mTrace = null; // 轨迹服务

    /**
     * Polling interval in seconds; initUploadLocation starts the location loop only when this
     * differs from 10, so the default value starts no loop.
     */
    public int packInterval = 10;
    private OnTraceListener traceListener = null;  // 轨迹监听
    private OnTrackListener trackListener = null; // 猎鹰服下的track服务
    private OnEntityListener entityListener = null; //entity服务

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so
     * posted runnables run on that thread.
     */
    private RealTimeHandler realTimeHandler = new RealTimeHandler();
    /**
     * Stays null until startRealTimeLoc runs; stopRealTimeLoc checks it before removing callbacks.
     */
    private RealTimeLocRunnable realTimeLocRunnable = null;

    private NoScrollGridView mGridView = null;
    private RoundedImageView mChildPictureView = null;
    private TextView mChildrenNameView = null;
    private TextView mChildrenSchoolView = null;
    private LoadErrLayout mErrorLayout = null;

    private GridViewAdapter mAdapter = null;
    /**
     * Formats only the day of the month, so the 5th of any month gives "05".
     */
    private SimpleDateFormat sdfDateFormat = new SimpleDateFormat("dd");
    /**
     * Assigned in initUploadLocation; the trace callbacks reach trackConf and mClient through it,
     * so it must be set before they fire.
     */
    private EduApp mEduApp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_main_layout);
        initView();
    }

    private void initListener() {
        // A successful latest-point reply (status 0) is only logged; a null point or one flagged
        // by CommonUtil.isZeroPoint ends the callback early.
        trackListener = new OnTrackListener() {
            @Override
            public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
                if (latestPointResponse.getStatus() == 0) {
                    LatestPoint point = latestPointResponse.getLatestPoint();
                    // The null check comes first so getLocation is never called on a missing
                    // point.
                    if (point == null || CommonUtil.isZeroPoint(point.getLocation().getLatitude(),
                            point.getLocation().getLongitude())) {
                        return;
                    }
                    double longtitude = point.getLocation().getLongitude();
                    double latitude = point.getLocation().getLatitude();
                    Log.e("tracegetLongitude", longtitude + "");
                    Log.e("tracegetLatitude", latitude + "");
                }

            }

        };

        entityListener = new OnEntityListener() {
            @Override
            public void onReceiveLocation(TraceLocation traceLocation) {
                // Same filtering as the track listener: only status 0 locations that
                // CommonUtil.isZeroPoint does not flag reach the logs.
                if (traceLocation.getStatus() == 0) {
                    if (CommonUtil.isZeroPoint(traceLocation.getLatitude(),
                            traceLocation.getLongitude())) {
                        return;
                    }
                    double longtitude = traceLocation.getLongitude();
                    double latitude = traceLocation.getLatitude();
                    Log.e("traceLocationLong", longtitude + "");
                    Log.e("traceLocationlat", latitude + "");
                }
            }

        };
        traceListener = new OnTraceListener() {

            @Override
            public void onBindServiceCallback(int i, String s) {
                Log.e("onBindServiceCallback", "onBindServiceCallback");

            }

            @Override
            public void onStartTraceCallback(int i, String s) {
                Log.e("onStartTraceCallback", "onStartTraceCallback");
                // The started flag is saved before gathering begins, and startGather gets this
                // same listener, so its gather callbacks also land here.
                SharedPreferences.Editor trackConf = mEduApp.trackConf.edit();
                trackConf.putBoolean("is_trace_started", true);
                trackConf.apply();
                mEduApp.mClient.startGather(traceListener);
            }

            /**
             * 停止服务回调接口
             * @param errorNo 状态码
             * @param message 状态消息
             */
            @Override
            public void onStopTraceCallback(int errorNo, String message) {
                Log.e("onStopTraceCallback", "onStopTraceCallback");
                // Stopping the trace clears both flags together, so later reads of trackConf see
                // neither trace nor gather as running.
                SharedPreferences.Editor trackConf = mEduApp.trackConf.edit();
                trackConf.remove("is_trace_started");
                trackConf.remove("is_gather_started");
                trackConf.apply();
            }

            @Override
            public void onStartGatherCallback(int i, String s) {
                // Records gathering as running; onStopGatherCallback and onStopTraceCallback
                // remove this key.
                SharedPreferences.Editor trackConf = mEduApp.trackConf.edit();
                trackConf.putBoolean("is_gather_started", true);
                trackConf.apply();
                Log.e("onStartGatherCallback", "onStartGatherCallback");
            }

            @Override
            public void onStopGatherCallback(int i, String s) {
                SharedPreferences.Editor trackConf = mEduApp.trackConf.edit();
                trackConf.remove("is_gather_started");
                trackConf.apply();
            }


            @Override
            public void onPushCallback(byte b, PushMessage pushMessage) {

            }


        };
    }

    /**
     * Removes only pending posts of the runnable most recently created; when no loop has been
     * started it does nothing.
     */
    public void stopRealTimeLoc() {
        if (null != realTimeHandler && null != realTimeLocRunnable) {
            realTimeHandler.removeCallbacks(realTimeLocRunnable);
        }
    }

    /**
     * Replaces the tracked runnable and runs it at once. Only the newest runnable is tracked, so
     * callers stop the old loop first, as initUploadLocation does; otherwise the old runnable
     * keeps rescheduling itself out of reach of stopRealTimeLoc.
     */
    public void startRealTimeLoc(int interval) {
        realTimeLocRunnable = new RealTimeLocRunnable(interval);
        realTimeHandler.post(realTimeLocRunnable);
    }

    /**
     * Overrides handleMessage only to call super; the handler is used just for posting runnables.
     */
    static class RealTimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    class RealTimeLocRunnable implements Runnable {
        private int interval = 0;

        public RealTimeLocRunnable(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            // Each run fetches the location and then reposts itself after interval * 1000 ms, for
            // example 15 gives 15000 ms, so the loop continues until stopRealTimeLoc removes it.
            mEduApp.getCurrentLocation(entityName, entityListener, trackListener);
            realTimeHandler.postDelayed(this, interval * 1000);
        }
    }

    private void initUploadLocation() {
        // Must run before any trace callback, because those callbacks dereference mEduApp.
        mEduApp = (EduApp) getApplication();

        mTrace = new Trace(142034, entityName);
        // A packInterval of 30 stops any existing loop and polls every 30 seconds; at 10 nothing
        // is scheduled.
        if (10 != packInterval) {
            stopRealTimeLoc();
            startRealTimeLoc(packInterval);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A finishing activity skips the request and grid refresh.
        if (isFinishing()) {
            return;
        }
        // onSuccess sets this flag and fills the grid, so later resumes of this instance skip the
        // request. Failures leave it false, so the next resume retries.
        if (!MemoryCache.Instance.isHomeHasData || EduUtils.isListEmpty(mAdapter.getData())) {
            requestMainData();
        }
        // Redraws cells so "new" badges cleared by taps on other screens' return are re-evaluated
        // against SharedPreferences.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        /**
         * 初始化头部
         */
        initTopBar(true, "", 3, R.mipmap.icon_homepage_news, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intMes = new Intent(TeacherMainActivity.this, MessageCenterActivity.class);
                startActivity(intMes);
            }
        });

        // Colour 0 is fully transparent, letting the layout behind the action bar show through.
        findViewById(R.id.ll_actionbar).setBackgroundColor(0);

        // The back-button slot is reused as the settings entry; onClick handles it under
        // R.id.iv_back.
        ImageView setView = (ImageView) getView(R.id.iv_back);
        setView.setImageResource(R.mipmap.icon_homepage_setup);
        setView.setOnClickListener(this);

        /**
         * 初始化其他
         */
        mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);
        // Both error states simply retry the same home request.
        mErrorLayout.setErrorClickListener(new LoadErrLayout.ErrorClickListener() {
            @Override
            public void noResultState() {
                requestMainData();
            }

            @Override
            public void noWifiState() {
                requestMainData();
            }
        });

        mChildPictureView = (RoundedImageView) findViewById(R.id.riv_head_portrait);
        mChildPictureView.setOnClickListener(this);  //点击头像查看老师信息
        mChildrenNameView = (TextView) getView(R.id.tv_name);
        mChildrenSchoolView = (TextView) getView(R.id.tv_school_name);

        mGridView = (NoScrollGridView) findViewById(R.id.nsgv_main_content);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index directly into the adapter's module list.
                GetHomeDataResBody.ModuleInfo moduleInfo = mAdapter.getData().get(position);
                TalkingDataClient.getInstance().onEvent(mActivity, "AQ_1001",
                        "Home_" + moduleInfo.moduleTitle + "_" + BaseMainActivity.getUmengType());
                // For markType "1" modules, storing false under markId hides the badge, because
                // getView reads that key with a default of true; committing right away makes the
                // next redraw see it.
                if (TextUtils.equals(moduleInfo.markType, "1")) {
                    SharedPreferencesUtils.getInstance().putBoolean(moduleInfo.markId, false);
                    SharedPreferencesUtils.getInstance().commitValue();
                }
                URLBridge.get().bridge(mActivity, moduleInfo.moduleUrl);
            }
        });

        // The adapter starts empty and is filled by requestMainData's onSuccess.
        mAdapter = new GridViewAdapter();
        mGridView.setAdapter(mAdapter);
    }

    private void requestMainData() {
        // Refreshes the header and hides both grid and error layout before the request is sent.
        setState();
        GetHomeDataReqBody reqBody = new GetHomeDataReqBody();
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

        loading(true);

        // The loading dialog cannot be cancelled by the user while the request is in flight.
        DialogConfig config = new DialogConfig.Builder().cancelable(false).loadingMessage(R.string
                .loading_hard).build();
        sendRequestWithDialog(RequesterFactory.create(new WebService(EduParamter.GET_HOME_LIST), reqBody,
                GetHomeDataResBody.class), config, new IRequestListener() {

            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                GetHomeDataResBody resBody = (GetHomeDataResBody) jsonResponse.getPreParseResponseBody();
                // A missing body or empty module list is handled like a business error, leaving
                // isHomeHasData false so the next resume retries.
                if (null == resBody || EduUtils.isListEmpty(resBody.moduleList)) {
                    handleBizErrorData();
                    return;
                }

                // An empty introduceUrl keeps any URL cached earlier.
                if (!TextUtils.isEmpty(resBody.introduceUrl)) {
                    MemoryCache.Instance.mIntroduceUrl = resBody.introduceUrl;
                }
                MemoryCache.Instance.isHomeHasData = true;
                // The grid is shown again only here; error paths keep it hidden.
                loading(false);
                mAdapter.setData(resBody.moduleList);

                // Follow-up update check runs only after a successful home load.
                requestUpdateData();
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                handleBizErrorData();
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                handleErrorData(errorInfo);
            }

            // Cancellation leaves the views as loading(true) set them, with the grid hidden.
            @Override
            public void onCanceled(CancelInfo cancelInfo) {
            }
        });

        // These three calls run right after the request is queued, without waiting for its result.
        savePushInfo();
        getProcessConfigContent();
        messagePolling();

    }

    private void setState() {
        // An empty icon URL falls back to the default portrait; otherwise the same image is used
        // as the loading placeholder.
        if (TextUtils.isEmpty(MemoryCache.Instance.getIconUrl())) {
            mChildPictureView.setImageResource(R.mipmap.bg_head_portrait);
        } else {
            imageLoader.displayImage(MemoryCache.Instance.getIconUrl(), mChildPictureView, R.mipmap.bg_head_portrait);
        }
        mChildrenNameView.setText(MemoryCache.Instance.getName());
        mChildrenSchoolView.setText(MemoryCache.Instance.getTeacherSchoolName());
    }

    /**
     * Always hides the error layout; true hides the grid for a load, false shows it.
     */
    private void loading(boolean isShowLoading) {
        mErrorLayout.setVisibility(View.GONE);
        if (isShowLoading) {
            mGridView.setVisibility(View.GONE);
        } else {
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Business errors show the no_result text without ErrorInfo and hide the no-result button.
     */
    private void handleBizErrorData() {
        showErrorView();
        mErrorLayout.showError(null, getString(R.string.no_result));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Network failures pass ErrorInfo so LoadErrLayout can pick its own state, with the network
     * error title as text.
     */
    private void handleErrorData(ErrorInfo errorInfo) {
        showErrorView();
        mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        mGridView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Routes taps from the settings icon and the avatar; other ids fall to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_back: { //查看设置
                String track = "Home_set_" + getUmengType();
                TalkingDataClient.getInstance().onEvent(mActivity, "AQ_1001", track);

                Intent settingsIntent = new Intent(mActivity, SettingsActivity.class);
                startActivity(settingsIntent);
            }
            break;
            case R.id.riv_head_portrait: //点击头像查看我
                // User type "2" opens the child info screen; "1" opens teacher info for a result;
                // any other type does nothing.
                if (TextUtils.equals(MemoryCache.Instance.getUserType(), "2")) { //家长
                    TalkingDataClient.getInstance().onEvent(mActivity, "AQ_1001",
                            "Home_avatar_" + getUmengType());
                    Intent i = new Intent(mActivity, ChildrenInfoActivity.class);
                    startActivity(i);
                } else if (TextUtils.equals(MemoryCache.Instance.getUserType(), "1")) { //老师
                    Intent i = new Intent(mActivity, TeacherInfoActivity.class);
                    startActivityForResult(i, TEACHER_INFO_REQ_CODE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result refreshes the header; cancelled returns keep the old avatar.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TEACHER_INFO_REQ_CODE: // 老师信息
                    if (TextUtils.isEmpty(MemoryCache.Instance.getIconUrl())) {
                        mChildPictureView.setImageResource(R.mipmap.bg_head_portrait);
                    } else if (MemoryCache.Instance.getIconUrl().contains("http")) {
                        imageLoader.displayImage(MemoryCache.Instance.getIconUrl(), mChildPictureView, R.mipmap
                                .bg_head_portrait);
                    } else {
                        imageLoader.displayImageFileFitView(new File(MemoryCache.Instance.getIconUrl()),
                                mChildPictureView);
                    }
                    // Only the school name is refreshed; the name text set by setState is left as
                    // it was.
                    mChildrenSchoolView.setText(MemoryCache.Instance.getTeacherSchoolName());
                    break;
            }
        }
    }

    /**
     * gridview适配器
     */
    private class GridViewAdapter extends CommonAdapter<GetHomeDataResBody.ModuleInfo> {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so every view below is reset on each call to avoid stale
            // state.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.main_gridview_item, null);
            }
            ImageView moduleView = ViewHolder.get(convertView, R.id.iv_module);
            TextView nameView = ViewHolder.get(convertView, R.id.tv_module_name);
            TextView dateView = ViewHolder.get(convertView, R.id.tv_date);

            ImageView ivNew = ViewHolder.get(convertView, R.id.iv_new_logo);

            GetHomeDataResBody.ModuleInfo moduleInfo = mData.get(position);
            // Module types "3" and "6" show today's day of month from DateGetter, for example "05"
            // on the 5th; all others hide the date.
            if (TextUtils.equals(moduleInfo.moduleType, "3") || TextUtils.equals(moduleInfo
                    .moduleType, "6")) {
                dateView.setText(sdfDateFormat.format(DateGetter.getInstance().calendar().getTime()));
                dateView.setVisibility(View.VISIBLE);
            } else {
                dateView.setVisibility(View.GONE);
            }
            imageLoader.displayImage(moduleInfo.moduleIcon, moduleView);

            // The "new" badge appears only when markId and cornerImgUrl are non-empty, markType is
            // "1", and the stored flag for markId is still true (default true until the module is
            // tapped).
            if (TextUtils.isEmpty(moduleInfo.markId) || TextUtils.isEmpty(moduleInfo.cornerImgUrl)
                    || !TextUtils.equals(moduleInfo.markType, "1") ||
                    !SharedPreferencesUtils.getInstance().getBoolean(moduleInfo.markId, true)) {
                ivNew.setVisibility(View.GONE);
            } else {
                ivNew.setVisibility(View.VISIBLE);
            }
            // The corner image is loaded whether or not the badge is visible.
            imageLoader.displayImage(moduleInfo.cornerImgUrl, ivNew);

            nameView.setText(moduleInfo.moduleTitle);
            return convertView;
        }
    }
}
