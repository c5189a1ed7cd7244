package com.fentedor.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.Requester;
import com.fentedor.android.R;
import com.fentedor.android.app.EduApp;
import com.fentedor.android.dialog.ShotScreenDialog;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.net.http.HttpService;
import com.fentedor.android.observer.ShotScreenObserver;
import com.fentedor.android.picasso.ImageLoader;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.MessagePollingTask;
import com.fentedor.android.utils.UiKit;

/**
 * 所有页面的父类：请求、顶部栏、Fragment 切换、截屏分享（前台页面监听系统相册的新截图）
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 顶部栏右侧：无、图标、文字、消息图标（带红点）、信息图标（带红点）
     */
    public static final int RIGHT_NONE = 0;
    public static final int RIGHT_ICON = 1;
    public static final int RIGHT_TEXT = 2;
    public static final int RIGHT_MESSAGE = 3;
    public static final int RIGHT_INFORMATION = 4;

    public BaseFragmentActivity mActivity;
    public DisplayMetrics dm;
    public ImageLoader imageLoader;
    public LayoutInflater layoutInflater;

    private HttpService mHttpService;
    private ShotScreenObserver mShotScreenObserver;
    private int mRightType = RIGHT_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            MemoryCache.get(savedInstanceState);
        }
        mActivity = this;
        dm = getResources().getDisplayMetrics();
        MemoryCache.Instance.dm = dm;
        layoutInflater = LayoutInflater.from(this);
        imageLoader = ImageLoader.getInstance();
        mHttpService = new HttpService(this);
        mShotScreenObserver = new ShotScreenObserver(this, new Handler());
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateMessagePoint();
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                mShotScreenObserver);
    }

    @Override
    protected void onPause() {
        getContentResolver().unregisterContentObserver(mShotScreenObserver);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MemoryCache.setBundle(outState);
    }

    @Override
    protected void onDestroy() {
        mHttpService.cancelAllRequest();
        ShotScreenDialog shotScreenDialog = mShotScreenObserver.getShareShotDialog();
        if (shotScreenDialog != null && shotScreenDialog.isShowing()) {
            shotScreenDialog.dismiss();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    public void showToast(String msg) {
        UiKit.showToast(msg, this);
    }

    public String sendRequest(Requester requester, DialogConfig config, IRequestListener listener) {
        return mHttpService.request(requester, config, listener);
    }

    public String sendRequestWithDialog(Requester requester, DialogConfig config, IRequestListener listener) {
        return mHttpService.request(requester, config, listener);
    }

    public String sendRequestWithNoDialog(Requester requester, IRequestListener listener) {
        return mHttpService.request(requester, null, listener);
    }

    public void cancelRequest(String requestKey) {
        if (!TextUtils.isEmpty(requestKey)) {
            mHttpService.cancelRequest(requestKey);
        }
    }

    /**
     * 初始化页面内的顶部栏（layout/common_top_bar）
     *
     * @param showBack     是否显示返回
     * @param title        标题
     * @param rightType    右侧类型，见 RIGHT_*
     * @param rightIconRes 右侧图标
     * @param rightText    右侧文字
     * @param rightClick   右侧点击
     */
    public void initTopBar(boolean showBack, String title, int rightType, int rightIconRes, String rightText,
                           View.OnClickListener rightClick) {
        ImageView back = getView(R.id.iv_back);
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        updateMiddleTitle(title);
        mRightType = rightType;
        ImageView rightIcon = getView(R.id.iv_right);
        TextView rightTextView = getView(R.id.tv_right);
        if (rightIcon == null || rightTextView == null) {
            return;
        }
        rightIcon.setVisibility(View.GONE);
        rightTextView.setVisibility(View.GONE);
        if (rightType == RIGHT_TEXT) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightText);
            rightTextView.setOnClickListener(rightClick);
        } else if (rightType != RIGHT_NONE) {
            rightIcon.setVisibility(View.VISIBLE);
            if (rightIconRes != 0) {
                rightIcon.setImageResource(rightIconRes);
            }
            rightIcon.setOnClickListener(rightClick);
        }
        updateMessagePoint();
    }

    /**
     * 消息图标上的红点：有未读消息时显示
     */
    public void updateMessagePoint() {
        View point = getView(R.id.iv_red_point);
        if (point != null) {
            boolean hasMessage = (mRightType == RIGHT_MESSAGE || mRightType == RIGHT_INFORMATION)
                    && MemoryCache.Instance.isLogin && MemoryCache.Instance.myMessageCount > 0;
            point.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
        }
    }

    public void updateMiddleTitle(String title) {
        TextView titleView = getView(R.id.tv_topbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 开始轮询消息红点
     */
    public void messagePolling() {
        EduApp app = EduApp.getInstance();
        if (app.mMessagePollingTask == null) {
            app.mMessagePollingTask = new MessagePollingTask();
        }
        app.mMessagePollingTask.start();
    }

    /**
     * 停止轮询消息红点
     */
    public void stopMessagePolling() {
        EduApp app = EduApp.getInstance();
        if (app.mMessagePollingTask != null) {
            app.mMessagePollingTask.stop();
            app.mMessagePollingTask = null;
        }
        MemoryCache.Instance.myMessageCount = 0;
    }

    public void initContent(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
    }

    public void initContentToBackStack(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commit();
    }

    public int getBackStackNumber() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    public void backToFront() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        }
    }
}
