/*
 * Shows a live video page in a WebView for the signed-in member's store. onCreate sets up the
 * WebView and asks the server for the page URL. On success the response is stored in
 * getOnlineVideoRes, the top bar is rebuilt from it and the URL is loaded; errors and an empty URL
 * show the no-camera state in failureView, whose retry callbacks repeat the request. Markers in
 * the returned URL control the share button: share=1 shows it, and capture=1 makes it share a
 * screenshot of the WebView instead of only the link.
 */
package com.fentedor.android.activity.parents;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.share.ShareAPIEntry;
import com.qualerel.share.model.ShareData;
import com.qualerel.share.utils.ShareHelper;
import com.fentedor.android.R;
import com.fentedor.android.entity.reqbody.GetOnlineVideoReq;
import com.fentedor.android.entity.resbody.GetOnlineVideoRes;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.share.TwoGridShareThemeImpl;
import com.fentedor.android.talkingdata.TalkingDataClient;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.webservice.EduParamter;

import java.util.HashMap;

/**
 * 直播视频
 */
public class ChildrenLiveActivity extends BaseFragmentActivity implements LoadErrLayout.ErrorClickListener {
    /**
     * These markers are matched with contains, so they can appear anywhere in the returned URL.
     */
    private static final String SHARE_CONTENT = "share=1";
    private static final String CAPTURE_CONTENT = "capture=1";
    @Bind(R.id.wv_html)
    WebView wvHtml;
    @Bind(R.id.failure_view)
    LoadErrLayout failureView;
    @Bind(R.id.loading_progressbar)
    View loadingProgressbar;

    /**
     * Stays null until the first successful response. The share click handler reads it without a
     * null check; this holds because the handler only exists once a response with a non-empty URL
     * has been stored.
     */
    GetOnlineVideoRes getOnlineVideoRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_live);
        ButterKnife.bind(this);
        // While the request runs, the bar is drawn with no right button; initTopBar() replaces it
        // once a response arrives.
        initTopBar(true, getString(R.string.str_live_title), 0, 0, "", null);
        failureView.setErrorClickListener(this);

        // The live page needs JavaScript. From API 21 the WebView blocks HTTP content on HTTPS
        // pages by default, so mixed content is allowed to let such a page load its resources.
        wvHtml.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            wvHtml.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Console messages from the page are only logged, and the default handling still runs.
        wvHtml.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("shareapi", "consoleMessage==>" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // Setting a WebViewClient, even an empty one, keeps link navigation inside this WebView
        // instead of handing it to an external browser.
        wvHtml.setWebViewClient(new WebViewClient() {
        });

        requestLiveUrl();
    }

    /**
     * Rebuilds the bar from the stored response. For example, a URL containing share=1 gets button
     * type 1, the share icon and a click handler. A null response, an empty URL, or a URL without
     * the marker gets type 0, no icon and a null listener.
     */
    private void initTopBar() {
        boolean needShowShare = false;
        if (getOnlineVideoRes != null && !TextUtils.isEmpty(getOnlineVideoRes.onLineUrl)) {
            needShowShare = getOnlineVideoRes.onLineUrl.contains(SHARE_CONTENT);
        }
        initTopBar(true, getString(R.string.str_live_title), needShowShare ? 1 : 0, needShowShare ? R.mipmap.icon_share : 0, "", needShowShare ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TalkingDataClient.getInstance().onEvent(ChildrenLiveActivity.this, "AQ_1014", "Video_screenshot");
                // With capture=1 the tap shares a screenshot along with the link; otherwise only
                // the link is shared, with the other share fields empty.
                boolean needCapture = getOnlineVideoRes.onLineUrl.contains(CAPTURE_CONTENT);
                if (!needCapture) {
                    ShareData sd = ShareData.createSimple("", "", "", getOnlineVideoRes.onLineUrl);
                    ShareAPIEntry.share(ChildrenLiveActivity.this, new TwoGridShareThemeImpl(), ShareData.convert(sd));
                } else {
                    captureScreen();
                }
            }
        } : null);
    }

    private void captureScreen() {
        // Enabling the drawing cache lets getDrawingCache render the WebView's current frame into
        // a bitmap.
        wvHtml.setDrawingCacheEnabled(true);
        Bitmap bitmap = wvHtml.getDrawingCache();
        String fileName = "edu_live_capture.png";
        // The file name is fixed, so every capture uses the same name in the share cache. The
        // returned path becomes the image in the share data.
        String filePath = ShareHelper.saveBitmap2ShareCache(ChildrenLiveActivity.this, bitmap, fileName, false);
        Log.e("shareapi", "picpath==>" + filePath);
        ShareData sd = ShareData.createSimple("", "", filePath, getOnlineVideoRes.onLineUrl);
        // Each share outcome only logs and shows a toast; no activity state changes.
        ShareAPIEntry.share(ChildrenLiveActivity.this, new TwoGridShareThemeImpl(), ShareData.convert(sd), new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("shareapi", "onComplete");
                UiKit.showToast("onComplete chidlrenlive", ChildrenLiveActivity.this);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("shareapi", "onError" + throwable.getMessage());
                UiKit.showToast("onError chidlrenlive", ChildrenLiveActivity.this);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.e("shareapi", "onCancel");
                UiKit.showToast("onCancel chidlrenlive", ChildrenLiveActivity.this);
            }
        });
    }

    /**
     * Both retry states of the error view simply run the request again.
     */
    @Override
    public void noResultState() {
        requestLiveUrl();
    }

    @Override
    public void noWifiState() {
        requestLiveUrl();
    }

    private void requestLiveUrl() {
        // The spinner is shown and the error view hidden before sending, so a retry starts in the
        // loading state. Every callback except onCanceled hides the spinner again.
        loadingProgressbar.setVisibility(View.VISIBLE);
        failureView.setViewGone();
        GetOnlineVideoReq getOnlineVideoReq = new GetOnlineVideoReq();
        // Member and store id come from the in-memory session cache, so getAccount() must return
        // an account by this point.
        getOnlineVideoReq.useId = MemoryCache.Instance.getMemberId();
        getOnlineVideoReq.storeId = MemoryCache.Instance.getAccount().storeId;
        // The request names GetOnlineVideoRes as its body type, which onSuccess relies on when it
        // casts getPreParseResponseBody().
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_ONLINE_VIDEO), getOnlineVideoReq, GetOnlineVideoRes.class),
                new IRequestListener() {
                    @Override
                    public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                        loadingProgressbar.setVisibility(View.GONE);
                        // The bar is rebuilt from the response before the URL check, so an empty
                        // URL shows no share icon.
                        getOnlineVideoRes = (GetOnlineVideoRes) response.getPreParseResponseBody();
                        initTopBar();
                        if (TextUtils.isEmpty(getOnlineVideoRes.onLineUrl)) {
                            // An empty URL is shown like a failure: the no-camera message with the
                            // empty-video icon and no retry button.
                            failureView.showError(null, getString(R.string.str_no_camera));
                            failureView.setNoResultIcon(R.mipmap.bg_video_empty);
                            failureView.setNoResultBtnGone();
                        } else {
                            wvHtml.loadUrl(getOnlineVideoRes.onLineUrl);
                        }
                    }

                    @Override
                    public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                        loadingProgressbar.setVisibility(View.GONE);
                        failureView.showError(null, getString(R.string.str_no_camera));
                        failureView.setNoResultIcon(R.mipmap.bg_video_empty);
                        failureView.setNoResultBtnGone();
                        TalkingDataClient.getInstance().onEvent(ChildrenLiveActivity.this, "AQ_1014", "Video_null");
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                        loadingProgressbar.setVisibility(View.GONE);
                        // Same handling as onBizError, except that errorInfo is handed to
                        // showError.
                        failureView.showError(errorInfo, getString(R.string.str_no_camera));
                        failureView.setNoResultIcon(R.mipmap.bg_video_empty);
                        failureView.setNoResultBtnGone();
                        TalkingDataClient.getInstance().onEvent(ChildrenLiveActivity.this, "AQ_1014", "Video_null");
                    }

                    @Override
                    public void onCanceled(CancelInfo cancelInfo) {

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        wvHtml.reload();
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        //监测事件
        UmengUtil.takeEvent("10096", mActivity, "Video_back");
        // Back goes through the default handling, so the activity finishes as it would with the
        // system back key.
        onBackPressed();
    }
}
