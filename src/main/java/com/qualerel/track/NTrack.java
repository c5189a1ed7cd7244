/*
 * Collects app-usage tracking events and posts them to tracking endpoints. Each event is a JSON
 * object stamped by setBaseValues with shared identity, session and location fields. Public add
 * and send methods do their work inside Runnables on one single-thread executor, so building,
 * buffering in the EventController and posting run one at a time in submission order. Page, common
 * and resource events are buffered and then flushed by the deliver methods. Start, member and
 * order events are posted at once. Identity values are cached by initData, and the session id and
 * count are shared by all events.
 */
package com.qualerel.track;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qualerel.lib.biz.openssl.Crypto;
import com.qualerel.lib.core.encode.base64.Base64;
import com.qualerel.net.RealResponse;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.chain.ChainContext;
import com.qualerel.netframe.engine.NetEngine;
import com.qualerel.utils.AppUtils;
import com.qualerel.utils.LogCat;
import com.qualerel.utils.ui.UiKit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹记录
 */
public class NTrack {
    /**
     * Upper bound on a buffered list: once a list holds more than 30 items, the deliver methods
     * drop it instead of posting it.
     */
    public static final int CAPACITY_OVERLOAD = 30;
    /**
     * Default flush threshold for the deliver methods; with 1, any non-empty buffer is posted on
     * the next deliver call.
     */
    public static final int CAPACITY = 1;
    private static final String TAG = "track2.Trace";
    /**
     * Sent as the "os" field of every setBaseValues payload and of the page-name verification
     * request.
     */
    private static final String PLATFORM_TYPE = "1";

    private Context mContext;
    private InfoProviderWrapper mInfoProvider;
    private EventController mEventController;
    /**
     * Single worker thread, so a deliver method's read, post and clear don't interleave with other
     * tasks queued here.
     */
    private ExecutorService mExecutor;

    private String mAppKey;
    private String mSubKey;
    private String mChannelKey;
    private String mAppVersion;
    private String mSessionId;
    private String mRefId;
    private String mDeviceId;
    private String mIPAddress;

    /**
     * Page-view counter for the current session. It is incremented only in addPageViewEvent and
     * reset by refreshSession; other event types send its current value.
     */
    private int mSessionCount = 0;
    /**
     * Previous page name, sent as "opn" on the next page view so each payload carries the page it
     * came from.
     */
    private String mOrgPageName;

    /**
     * Main-looper handler, used only to delay the start event.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean mShowEventToastEnabled;//Toast 显示事件信息


    /**
     * The wrapper must exist before initData runs, because initData reads all its values from it.
     */
    public NTrack(Context ctx, ITrackInfoProvider trackInfoProvider) {
        mContext = ctx;
        mInfoProvider = new InfoProviderWrapper(trackInfoProvider);
        mEventController = new EventController(mContext);
        mExecutor = Executors.newSingleThreadExecutor();

        initData();
    }

    /**
     * Snapshots provider values into fields, so later provider changes are seen only when this
     * runs again. Each call also generates a new session id.
     */
    private void initData() {
        mAppKey = mInfoProvider.appKey();
        mSubKey = mInfoProvider.subKey();
        mChannelKey = mInfoProvider.channelKey();
        mAppVersion = mInfoProvider.version();
        mSessionId = TrackUtil.generateSession();
        mRefId = mInfoProvider.refId();
        mDeviceId = TrackUtil.getDeviceId(mContext);
        mIPAddress = TrackUtil.getIPAddress();
    }

    /**
     * 重新设置 ITrackInfoProvider
     *
     * @param infoProvider
     */
    public void setTrackInfoProvider(ITrackInfoProvider infoProvider) {
        mInfoProvider = new InfoProviderWrapper(infoProvider);
        // This regenerates the session id but leaves mSessionCount unchanged, unlike
        // refreshSession.
        initData();
    }

    public void setShowEventToastEnabled(boolean showEventToastEnabled) {
        this.mShowEventToastEnabled = showEventToastEnabled;
    }

    public boolean isShowEventToastEnabled() {
        return mShowEventToastEnabled;
    }

    /**
     * 缓存所有轨迹数据
     */
    public void saveEvent() {
        mEventController.saveEvent();
    }

    /**
     * 获取缓存的轨迹数据
     */
    public void populateCache() {
        mEventController.populateEventCache();
    }

    /**
     * 清空本地的轨迹数据
     */
    public void clearCache() {
        mEventController.clearEventCache();
    }

    /**
     * Writes the fields shared by every event. The external member id becomes "0" when empty.
     * Location and cache values are read from the provider on each call, and setJsonValue drops
     * any that are empty.
     */
    private void setBaseValues(JSONObject object) throws JSONException {
        object.put("ak", mAppKey);
        object.put("sk", mSubKey);
        object.put("ck", mChannelKey);
        object.put("av", mAppVersion);
        object.put("did", mDeviceId);
        object.put("rid", mRefId);
        object.put("sid", mSessionId);
        object.put("os", PLATFORM_TYPE);
        String extId = mInfoProvider.externalMemberId();
        if (TextUtils.isEmpty(extId)) {
            extId = "0";
        }
        object.put("uid", extId);
        object.put("ip", mIPAddress);

        setJsonValue(object, "lon", mInfoProvider.longitude());
        setJsonValue(object, "lat", mInfoProvider.latitude());
        setJsonValue(object, "coty", mInfoProvider.countryWithCache(mContext));
        setJsonValue(object, "prv", mInfoProvider.provinceWithCache(mContext));
        setJsonValue(object, "cty", mInfoProvider.cityWithCache(mContext));
        setJsonValue(object, "cont", mInfoProvider.countyWithCache(mContext));
        setJsonValue(object, "icc", mInfoProvider.getIsCacheValue(mContext));
    }


    /**
     * Saves location through TrackUtil only when the provider reports a non-empty city; otherwise
     * nothing is saved.
     */
    private void saveLocationInfoIfNecessary() {
        if (!TextUtils.isEmpty(mInfoProvider.city())) {
            TrackUtil.saveLocationInfo(mContext,
                    mInfoProvider.country(),
                    mInfoProvider.province(),
                    mInfoProvider.city(),
                    mInfoProvider.county()
            );
        }
    }

    /**
     * Null or empty values are skipped, so optional keys are absent rather than empty. For
     * example, value "" leaves the object unchanged.
     */
    private void setJsonValue(JSONObject object, String name, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            object.put(name, value);
        }
    }

    /**
     * @param delayMillis 延时提交的时间
     */
    public void startAppEvent(int delayMillis) {

        // Builds a one-element array describing the device and this launch. A JSONException at any
        // step ends the task before posting, so nothing is sent.
        final Runnable command = new Runnable() {

            @Override
            public void run() {
                // Do network action in this function
                JSONArray array = new JSONArray();
                JSONObject jsobject = new JSONObject();
                try {
                    setBaseValues(jsobject);

                    // 设备数据
                    jsobject.put("ov", Build.VERSION.RELEASE);
                    jsobject.put("osr", TrackUtil.isRoot() ? "1" : "0");
                    jsobject.put("df", Build.MANUFACTURER); //设备品牌
                    jsobject.put("dn", Build.MODEL); //设备型号

                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics display = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(display);
                    jsobject.put("dr", display.widthPixels + "x" + display.heightPixels);  //屏幕分辨率

                    jsobject.put("opid", mDeviceId);

                    // wifi mac
                    WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifiManager.getConnectionInfo();
                    String wifiMac = info.getMacAddress();
                    // An empty MAC is normalised to "", which setJsonValue then drops, so "mc"
                    // ends up absent.
                    if (TextUtils.isEmpty(wifiMac)) {
                        wifiMac = "";
                    }
                    setJsonValue(jsobject, "mc", wifiMac);

                    // Device id
                    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    String imei = tm.getDeviceId();
                    // "im" is omitted when the telephony id is null or empty.
                    setJsonValue(jsobject, "im", imei);

                    jsobject.put("idfa", "");
                    jsobject.put("idfv", "");
                    String networktype = TrackUtil.getNetType(mContext);
                    jsobject.put("cn", networktype);

                    String iMSI = tm.getSubscriberId();
                    // Unlike the MAC, an empty IMSI is still written as "" through put, so "cr" is
                    // always present.
                    if (TextUtils.isEmpty(iMSI)) {
                        iMSI = "";
                    }
                    jsobject.put("cr", iMSI);  //IMSI

                    // addStartTimes is called once per start event, and its result is sent as a
                    // string.
                    jsobject.put("st", "" + TrackUtil.addStartTimes(mContext));
                    //启动时间
                    String currentDate = TrackUtil.getCurrentDate();
                    jsobject.put("ct", currentDate);

                    // 推送相关
                    setJsonValue(jsobject, "ty", mInfoProvider.pushType());
                    setJsonValue(jsobject, "tk", mInfoProvider.pushToken());
                    setJsonValue(jsobject, "itv", mInfoProvider.isPushTokenValid());
                    setJsonValue(jsobject, "eav", AppUtils.getVersion(mContext));
                    jsobject.put("clientid", mInfoProvider.clientId());

                    // Runs after setBaseValues has already read this payload's location fields.
                    saveLocationInfoIfNecessary();

                    array.put(jsobject);

                    postAESData("http://tracklog.example/wireless/Trajectory/1/SDKStartData", array);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The delay runs on the main looper, then the work moves to the executor so the
        // system-service and network calls stay off the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mExecutor.execute(command);
            }
        }, delayMillis);
    }

    /**
     * @param pageName       页面 名称
     * @param tag            事件 标签 (选传)
     * @param istuneup       是否上滑
     * @param pageview       页面生存时间
     * @param tctmz          tmz
     * @param resourceId     资源 id
     * @param resourcesCity  resourcesCity
     */
    public void addPageViewEvent(final String pageName, final String tag, final boolean istuneup, final String pageview, final String tctmz, final String resourceId, final String resourcesCity) {
        // The toast shows on the caller's thread before any background work. Page views pass ""
        // for category, action, label and value.
        eventToastShow(tag, "", "", "", "", pageName);
        // Verification is queued as its own executor task ahead of the page-view task below, so it
        // runs first.
        if(mInfoProvider.needPageNameVerify()){
            matchPageName(pageName);
        }
        final Runnable command = new Runnable() {
            @Override
            public void run() {

                JSONObject jsonObject = new JSONObject();
                try {

                    // Uses the same monitor as refreshSession, so a reset can't fall between
                    // reading the session id and incrementing the count. The first page view after
                    // a reset sends "sc" = "1".
                    synchronized (NTrack.this) {
                        setBaseValues(jsonObject);
                        mSessionCount++;
                        jsonObject.put("sc", "" + mSessionCount);
                    }

                    // The first page view has no previous page, so "opn" is omitted. The executor
                    // runs these tasks in order, so mOrgPageName always holds the page queued just
                    // before.
                    if(!TextUtils.isEmpty(mOrgPageName)){
                        jsonObject.put("opn",mOrgPageName);
                    }
                    jsonObject.put("pn", pageName);
                    mOrgPageName = pageName;

                    jsonObject.put("ct", TrackUtil.getCurrentDate());
                    setJsonValue(jsonObject, "tag", tag);
                    String networktype = TrackUtil.getNetType(mContext);
                    jsonObject.put("cn", networktype);
                    jsonObject.put("itu", istuneup ?"1":"0");
                    jsonObject.put("pv", pageview);
                    setJsonValue(jsonObject,"tmz",tctmz);
                    setJsonValue(jsonObject,"rcid",resourceId);
                    setJsonValue(jsonObject,"rcity",resourcesCity);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The object is buffered even if a JSONException stopped it partway. With
                // threshold 1, deliverPageEvent then posts the buffer right away.
                mEventController.addPageEvent(jsonObject);

                deliverPageEvent(CAPACITY);
            }
        };
        mExecutor.execute(command);
    }

    /**
     * Sends the page name, app version and platform as unencrypted JSON and ignores the response.
     */
    private void matchPageName(final String pageName) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("pageName",pageName);
                    object.put("appVersion", mAppVersion);
                    object.put("os", PLATFORM_TYPE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                transmitData("http://203.0.113.10:8013/biopenapi/pageNameVerify",object.toString(),false);
            }
        };

        mExecutor.execute(command);
    }

    /**
     * 发送所有缓存的事件
     */
    public void sendAllEvent() {
        // Flushes the three buffers in sequence; an empty buffer is skipped because size 0 is
        // below CAPACITY.
        Runnable command = new Runnable() {
            @Override
            public void run() {
                deliverPageEvent(CAPACITY);
                deliverCommonEvent(CAPACITY);
                deliverResourceEvent(CAPACITY);
            }
        };
        mExecutor.execute(command);
    }

    public void saveAllEvent() {
        // Queued on the executor so saving happens after any add tasks already waiting.
        Runnable commen = new Runnable() {
            @Override
            public void run() {
                saveEvent();
            }
        };
        mExecutor.execute(commen);
    }

    /**
     * Three outcomes by buffer size n. If n > 30, the buffer is dropped unsent. If distance <= n
     * <= 30, the buffer is posted and cleared only when a 200 body comes back. Otherwise nothing
     * happens. For example, with distance 1: n = 0 does nothing, n = 5 posts, n = 31 clears. After
     * a failed post the items stay for the next call.
     */
    public void deliverPageEvent(int distance) {
        if (mEventController.getPageViewEventSize() > CAPACITY_OVERLOAD) {
            mEventController.clearPageViewEvent();
        } else {
            if (mEventController.getPageViewEventSize() >= distance) {
                String ret = postAESData("http://tracklog.example/wireless/Trajectory/1/SDKPageViewData", mEventController.getPageViewEventArray());
                if (ret != null) {
                    mEventController.clearPageViewEvent();
                }
            }

        }
    }

    /**
     * 提交事件
     *
     * @param tag      标识
     * @param category 事件分类
     * @param action   事件行为
     * @param label    事件标签
     * @param value    事件值
     * @param pageName
     */
    public void addCommonEvent(final String tag, final String category, final String action, final String label, final String value, final String pageName) {

        // The toast shows on the caller's thread; the event itself is built later on the executor.
        eventToastShow(tag, category, action, label, value, pageName);

        Runnable command = new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    setBaseValues(object);
                    // Reads mSessionCount without incrementing it, so the value is the count
                    // reached by the latest page view.
                    object.put("sc", "" + mSessionCount);
                    object.put("ct", TrackUtil.getCurrentDate());
                    setJsonValue(object, "tag", tag);
                    object.put("cg", category);
                    setJsonValue(object, "act", action);
                    setJsonValue(object, "lb", label);
                    setJsonValue(object, "vl", value);
                    object.put("pn", pageName);
                    object.put("cn", TrackUtil.getNetType(mContext));  //网路
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Buffered and then flushed at once with threshold 1, like page views.
                mEventController.addCommonEvent(object);

                deliverCommonEvent(CAPACITY);
            }
        };

        mExecutor.execute(command);

    }

    /**
     * 空实现，发送普通事件请使用 deliverCommonEvent()
     */
    public void sendCommonEvent() {
    }

    /**
     * Same size rules as deliverPageEvent, applied to the common-event buffer and its own
     * endpoint.
     */
    public void deliverCommonEvent(int num) {
        if (mEventController.getCommonEventSize() > CAPACITY_OVERLOAD) {
            mEventController.clearCommonEvent();
        } else {
            if (mEventController.getCommonEventSize() >= num) {
                String ret = postAESData("http://tracklog.example/wireless/Trajectory/1/SDKSaveEventListData", mEventController.getCommonEventArray());
                if (ret != null) {
                    mEventController.clearCommonEvent();
                }
            }
        }
    }

    /**
     * 会员事件
     *
     * @param tag 事件标识
     * @param tp
     */
    public void sendMemberEvent(final String tag, final String tp) {
        // Member events are not buffered. Each is posted at once as a one-element encrypted array,
        // the response is discarded, and a failed post is not retried.
        Runnable command = new Runnable() {
            @Override
            public void run() {
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    setBaseValues(object);
                    object.put("sc", "" + mSessionCount);
                    object.put("ct", TrackUtil.getCurrentDate());
                    setJsonValue(object, "tag", tag);
                    object.put("tp", tp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
                postAESData("http://tracklog.example/wireless/Trajectory/1/SDKMemberData", array);
            }
        };

        mExecutor.execute(command);
    }

    /**
     * 订单事件
     *
     * @param tag
     * @param productId
     * @param serialId
     * @param source
     */
    public void sendOrderEvent(final String tag, final String productId, final String serialId, final String source) {
        // Order events are posted through postData, so unlike the other event types the body is
        // not encrypted. The response is discarded.
        Runnable command = new Runnable() {
            @Override
            public void run() {
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    setBaseValues(object);
                    object.put("sc", "" + mSessionCount);
                    object.put("ct", TrackUtil.getCurrentDate());
                    setJsonValue(object, "tag", tag);
                    object.put("pid", productId);
                    object.put("srid", serialId);
                    object.put("src", source);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
                postData("http://tracklog.example/wireless/Trajectory/1/SDKOrderData", array);
            }
        };

        mExecutor.execute(command);

    }

    /**
     * 资源事件
     *
     * @param tag
     * @param productId
     * @param resourceId
     * @param type
     * @param desc
     */
    public void addResourceEvent(final String tag, final String productId, final String resourceId, final String type,
                                 final String desc) {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    setBaseValues(object);
                    object.put("sc", "" + mSessionCount);
                    object.put("ct", TrackUtil.getCurrentDate());
                    setJsonValue(object, "tag", tag);
                    object.put("pid", productId);
                    object.put("rcid", resourceId);
                    object.put("tp", type);
                    setJsonValue(object, "desc", desc);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Buffered and flushed with threshold 1, like page and common events.
                mEventController.addResourceEvent(object);
                deliverResourceEvent(CAPACITY);
            }
        };
        mExecutor.execute(command);
    }

    /**
     * Same size rules as deliverPageEvent, applied to the resource buffer.
     */
    public void deliverResourceEvent(int num) {
        if (mEventController.getResourceEventSize() > CAPACITY_OVERLOAD) {
            mEventController.clearResourceEvent();
        } else {
            if (mEventController.getResourceEventSize() >= num) {
                String ret = postAESData("http://tracklog.example/wireless/Trajectory/1/SDKResourceData", mEventController.getResourceEventArray());
                if (ret != null) {
                    mEventController.clearResourceEvent();
                }
            }
        }
    }

    /**
     * postData and postAESData differ only in whether transmitData encrypts the body.
     */
    private String postData(String url, JSONArray array) {
        return transmitData(url, array, false);
    }

    private String postAESData(String url, JSONArray array) {
        return transmitData(url, array, true);
    }

    /**
     * Serialises the array and delegates, returning null if toString yields null.
     */
    private String transmitData(String url, JSONArray array, boolean aes) {
        String str = array.toString();
        if (str != null) {
            return transmitData(url, str, aes);
        }
        return null;
    }

    /**
     * Posts str through the background engine. It returns the response body only for HTTP 200; any
     * other status or any exception gives null, which the deliver methods treat as failure.
     */
    private String transmitData(String urlString, String str, boolean aes) {
        try {

            LogCat.v(TAG, urlString);
            LogCat.v(TAG, str);
            // With aes set, the body becomes the Base64 text of Crypto.encryptTrack's output. The
            // log lines above run before this step, so they show the JSON.
            if (aes) {
                byte[] datas = Crypto.encryptTrack(str);
                str = new String(Base64.encode(datas));

            }

            NetEngine netEngine = ChainContext.getInstance().getNetEngine(ChainContext.EngineType.BACKGROUND);
            Requester requester = Requester.buildPost(urlString, str);
            RealResponse response = netEngine.newRequestHolder(requester).executed();

            if (response.code() == 200) {

                str = response.body().string();
                LogCat.v(TAG, str);

                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public int getSessionCount() {
        return mSessionCount;
    }

    /**
     * Synchronized with the page-view block, so the count reset and the new id take effect
     * together.
     */
    public synchronized void refreshSession() {
        mSessionCount = 0;
        mSessionId = TrackUtil.generateSession();
    }

    /**
     * 展示收集的轨迹数据
     */
    private void eventToastShow(String tag, String category, String action, String label, String value, final String pageName ){
        // Only shown when enabled; null arguments appear as "null" through string concatenation.
        if(mShowEventToastEnabled){
            UiKit.showToast(
                    " tag = " + tag + "\n" +
                            " category = " + category + "\n" +
                            " action = " + action + "\n" +
                            " label = " + label + "\n" +
                            " value = " + value + "\n" +
                            " pageName = " + pageName
                    , mContext);
        }
    }

}
