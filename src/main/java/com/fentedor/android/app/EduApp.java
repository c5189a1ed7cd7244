/*
 * Sets up the application process: it initializes the SDKs and shared helpers once, then runs a
 * location loop that refreshes the cached location every five minutes while any activity is
 * visible. A Handler message with what 1 drives the loop, and the location listener posts it again
 * after each success or failure. The activity lifecycle callbacks count started activities. They
 * stop the engine when the count drops to zero and restart it on the next start. The trace client,
 * its preferences and serviceId are shared with getCurrentLocation, which chooses between a
 * latest-point query and a real-time location query.
 */
package com.fentedor.android.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.ProcessOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qualerel.lib.bugly.BuglyUtil;
import com.qualerel.lib.location.FailInfo;
import com.qualerel.lib.location.LocationEngine;
import com.qualerel.lib.location.LocationInfo;
import com.qualerel.lib.location.LocationOption;
import com.qualerel.lib.serv.frenchtoast.FrenchToast;
import com.qualerel.netframe.chain.ChainContext;
import com.qualerel.share.utils.SharePlatformRegistryKit;
import com.qualerel.utils.LogCat;
import com.fentedor.android.bridge.core.BridgeLoader;
import com.fentedor.android.device.DeviceUtils;
import com.fentedor.android.im.IMHelper;
import com.fentedor.android.net.http.ChainsImpl;
import com.fentedor.android.share.SharedInfo;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.ChannelInitialize;
import com.fentedor.android.utils.CommonUtil;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.MessagePollingTask;
import com.fentedor.android.utils.NetUtil;
import com.fentedor.android.utils.UiKit;
import com.umeng.commonsdk.UMConfigure;

import java.util.concurrent.atomic.AtomicInteger;

public class EduApp extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Set only in onCreate of the main process; in the remote trace process onCreate returns
     * first, so getInstance() returns null there.
     */
    protected static EduApp mInstance;
    public String host;
    public MessagePollingTask mMessagePollingTask;
    /**
     * 追踪开关
     */
    public boolean isTraceStarted = false;
    /**
     * 采集开关
     */
    public boolean isGatherStarted = false;
    /**
     * 偏好设置项
     */
    public SharedPreferences trackConf = null;
    private LocationEngine mEngine;
    /**
     * Number of activities started and not yet stopped; zero means no activity of the app is
     * visible.
     */
    private int mActivityCount;
    private AtomicInteger mSequenceGenerator = new AtomicInteger();
    /**
     * Set when the count drops below one, so the next onActivityStarted knows the app came back
     * from the background and restarts location.
     */
    private boolean mActivityStartFromHomeBack;
    private LocRequest locRequest = null;
    public LBSTraceClient mClient = null;
    public Trace mTrace = null;
    /**
     * Service id sent with every trace request built here, both the latest-point request and
     * locRequest.
     */
    public long serviceId = 142034;
    public Context mContext = null;

    public static EduApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = getApplicationContext();
        // The trace SDK runs a separate process with this name that also creates the Application;
        // returning here keeps that process from repeating the SDK, UI and location setup.
        if ("com.baidu.track:remote".equals(CommonUtil.getCurProcessName(mContext))) {
            return;
        }
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        // Runs before mInstance is set; it also resets the persisted trace and gather flags on
        // every launch.
        intBDDT();
        Fresco.initialize(this);
        mInstance = this;
        ChannelInitialize.init(getApplicationContext());
        LogCat.setLogEnabled(true);
        initDeviceId();
        initBugly();
        mInstance.registerActivityLifecycleCallbacks(this);
        // The toast replacement is installed only for manufacturers listed in UiKit.MANUFACTURERS,
        // and any exception it throws is ignored so startup goes on.
        if (UiKit.MANUFACTURERS.contains(Build.MANUFACTURER.toUpperCase())) {
            try {
                FrenchToast.install(this);
            } catch (Exception e) {

            }
        }
        ChainContext.getInstance().init(this, new ChainsImpl(this), null);
        //TalkingData
        TalkingDataClient.getInstance().init(getApplicationContext());
        //初始化bridge.xml
        loadBridgeXml();
        //openIM
        try {
            // An IM init failure is logged and skipped so the remaining setup still runs.
            IMHelper.initOpenIM(this);
        } catch (Exception e) {
            LogCat.e("EduApp", "initOpenIM failed: " + e);
        }
        SharePlatformRegistryKit.init(new SharedInfo());

        // mHandler dereferences mEngine, so the first message 1 must not be posted before this
        // assignment.
        mEngine = LocationEngine.createEngine(getApplicationContext(), LocationOption.createDefaultOption().setProductName("fentedor"));

        //地理位置信息，每5分钟重新定位一次
        mEngine.registerListener(new LocationEngine.LocationListener() {
            //位置定位成功
            @Override
            public void onReceiveLocation(LocationInfo locationInfo) {
                // Each success schedules the next run in 5 * 60 * 1000 = 300000 ms, which keeps
                // the five-minute loop alive.
                mHandler.sendEmptyMessageDelayed(1, 5 * 60 * 1000);
                MemoryCache.Instance.setLocationInfo(locationInfo);
            }

            //位置定位失败
            @Override
            public void onLocationFail(FailInfo failInfo) {
                // A failure also schedules the next attempt, so one failed fix does not end the
                // loop.
                mHandler.sendEmptyMessageDelayed(1, 5 * 60 * 1000);
            }
        });
        // Starts the first location at once; later runs come from the delayed messages above.
        mHandler.sendEmptyMessage(1);
    }

    //取得屏幕的宽度和高度
    private void getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    private void intBDDT() {
        // 初始化鹰眼参数
        SDKInitializer.initialize(this);
        mClient = new LBSTraceClient(mContext);
        mClient.setInterval(3, 3);
        locRequest = new LocRequest(serviceId);
        // 设置默认偏好
        trackConf = getSharedPreferences("track_conf", MODE_PRIVATE);
        // With both flags gone, getCurrentLocation uses the real-time query until both keys are
        // written as true again.
        clearTraceStatus();
    }

    private void clearTraceStatus() {
        // Edits only when at least one key exists; apply() writes to disk asynchronously.
        if (trackConf.contains("is_trace_started") || trackConf.contains("is_gather_started")) {
            SharedPreferences.Editor editor = trackConf.edit();
            editor.remove("is_trace_started");
            editor.remove("is_gather_started");
            editor.apply();
        }
    }

    private void initBugly() {
        String username = MemoryCache.Instance.getRefId();
        String device = DeviceUtils.getDeviceId();
        BuglyUtil.initBugly(getApplicationContext(), "YOUR_BUGLY_APP_ID", username, device, false);
    }

    /**
     * Static so it can run without an instance; a null or empty device id is replaced by "00", so
     * readers of mDeviceId always get a non-empty value.
     */
    public static void initDeviceId() {
        MemoryCache.Instance.mDeviceId = DeviceUtils.getDeviceId();
        if (MemoryCache.Instance.mDeviceId == null || MemoryCache.Instance.mDeviceId.equals("")) {
            MemoryCache.Instance.mDeviceId = "00";
        }
    }

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the application
     * object, the main thread; location starts and delayed re-posts all run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled: it starts one location request, whose listener callback
            // posts the next message 1.
            if (msg.what == 1) {
                LogCat.e("cl10011", "startLocation for handleMessage");
                mEngine.startLocation();
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Requests a location outside the loop; does nothing before onCreate has created the engine.
     */
    public void startLocation() {
        if (mEngine != null) {
            mEngine.startLocation();
        }
    }

    private void loadBridgeXml() {
        // Looks up res/xml/bridge.xml by name at runtime; getIdentifier returns 0 when no such
        // resource exists.
        int id = this.getResources().getIdentifier("bridge", "xml", getPackageName());
        BridgeLoader.getInstance().load(getApplicationContext(), id);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivityCount++;
        if (mActivityStartFromHomeBack) {
            mActivityStartFromHomeBack = false;
            // On return from the background, message 1 is posted and the engine is also started
            // directly, so the five-minute loop resumes.
            mHandler.sendEmptyMessage(1);
            mEngine.startLocation();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {


    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActivityCount--;
        // Below one means no activity is started, so the app has gone to the background.
        if (mActivityCount < 1) {
            mActivityStartFromHomeBack = true;
            MemoryCache.Instance.isHomeHasData = false;
            // Removing pending message 1 ends the loop; together with mEngine.stop(), no location
            // runs in the background.
            mHandler.removeMessages(1);
            mEngine.stop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public int getTag() {
        // Returns 1, 2, 3 … across calls, atomically, so concurrent callers never share a tag;
        // after Integer.MAX_VALUE it wraps to negative values.
        return mSequenceGenerator.incrementAndGet();
    }

    public void getCurrentLocation(String entityName, OnEntityListener entityListener, OnTrackListener trackListener) {

        // 网络连接正常，且已开启追踪和采集
        if (NetUtil.isNetworkAvailable(mContext) && trackConf.contains("is_trace_started") && trackConf.contains("is_gather_started") && trackConf.getBoolean("is_trace_started", false) && trackConf.getBoolean("is_gather_started", false)) {

            LatestPointRequest request = new LatestPointRequest(getTag(), serviceId, entityName);
            ProcessOption processOption = new ProcessOption();
            // 设置需要去噪
            processOption.setNeedDenoise(true);
            // 设置精度过滤阈值
            processOption.setRadiusThreshold(100);
            request.setProcessOption(processOption);
            mClient.queryLatestPoint(request, trackListener);
        } else {
            // Otherwise the position comes from a real-time location query, reported to
            // entityListener instead of trackListener.
            mClient.queryRealTimeLoc(locRequest, entityListener);
        }
    }

}
