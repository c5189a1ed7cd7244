/*
 * Shows the About screen and runs the app's update check. initView sets the fixed version label
 * and marks an available upgrade from version info cached in MemoryCache; tapping the update row
 * calls requestData, which fetches fresh version info behind a blocking loading dialog, caches it,
 * and either opens the update dialog or restores the default hint and shows an up-to-date toast.
 * showDialog builds its view and dialog once and refreshes their texts and left button from
 * mResBody on every call. Two other rows open the introduction URL and this app's store page.
 */
package com.fentedor.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.entity.object.BaseObject;
import com.fentedor.android.entity.resbody.GetVersionInfoResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.DefaultRequestCallback;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.utils.string.StringBoolean;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.webservice.EduParamter;

/**
 * 关于我们
 */
public class MoreAboutActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout ll_gytc, ll_hypf;
    private TextView tv_version;
    private TextView tv_version_hint;
    /**
     * Hint text and color as defined in the layout, kept so they can be restored when a later
     * check finds no upgrade.
     */
    private CharSequence mDefaultHintText = null;
    private ColorStateList mDefaultHintColor = null;
    /**
     * Latest version info: first the cached copy from MemoryCache, then replaced by each
     * successful request; showDialog and the update button read it.
     */
    private GetVersionInfoResBody mResBody = null;

    /**
     * The dialog and its content views are created on the first showDialog and reused afterwards.
     */
    private CommonDialogFactory.CommonDialog mDialog = null;
    private View mDialogContentView = null;
    private TextView mDialogContent = null;
    private TextView mCurVersionView = null;
    private TextView mNewVersionView = null;

    private LinearLayout ll_more_update;

    private ImageView img_xin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_about_layout);
        initView();
    }

    private void initView() {

        ll_gytc = (LinearLayout) findViewById(R.id.ll_gytc);
        ll_hypf = (LinearLayout) findViewById(R.id.ll_hypf);
        ll_gytc.setOnClickListener(this);
        ll_hypf.setOnClickListener(this);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version_hint = (TextView) findViewById(R.id.tv_version_hint);
        // Captured before any upgrade text or color is applied further down.
        mDefaultHintText = tv_version_hint.getText();
        mDefaultHintColor = tv_version_hint.getTextColors();
        tv_version.setText("版本号2.4.0");
        ll_more_update = (LinearLayout) findViewById(R.id.ll_more_update);
        ll_more_update.setOnClickListener(this);
        img_xin = (ImageView) findViewById(R.id.img_xin);
        initTopBar(true, getString(R.string.about_us), 0, 0, "", null);
        getView(R.id.iv_back).setOnClickListener(this);

        mResBody = MemoryCache.Instance.getUpdateResBody();
        // A missing cached result and a not-needed upgrade both hide the mark; only a true
        // isNeedUpgrade shows it with the orange hint, and no dialog opens here.
        if (null == mResBody || StringBoolean.isFalse(mResBody.isNeedUpgrade)) {
            img_xin.setVisibility(View.GONE);
        } else {
            img_xin.setVisibility(View.VISIBLE);
            tv_version_hint.setText("有可升级版本");
            tv_version_hint.setTextColor(getResources().getColor(R.color.orange_warning));
        }

    }

    private void requestData() {

        // Non-cancelable loading dialog, so the screen waits for the answer.
        DialogConfig config = new DialogConfig.Builder().loadingMessage(R.string.loading_hard).cancelable(false)

                .build();

        sendRequestWithDialog(RequesterFactory.create(new WebService(EduParamter.GET_VERSION_INFO), new BaseObject(), GetVersionInfoResBody.class), config, new DefaultRequestCallback(mActivity) {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {

                // When the response carries no body, mResBody becomes null and the screen and
                // cache are left as they were.
                mResBody = (GetVersionInfoResBody) jsonResponse.getPreParseResponseBody();
                if (null == mResBody) {
                    return;
                }
                // Caching the result lets the next initView show the mark without a request.
                MemoryCache.Instance.setUpdateResBody(mResBody);
                if (StringBoolean.isTrue(mResBody.isNeedUpgrade)) {
                    img_xin.setVisibility(View.VISIBLE);
                    tv_version_hint.setText("有可升级版本");
                    tv_version_hint.setTextColor(getResources().getColor(R.color.orange_warning));
                    showDialog();
                } else {
                    img_xin.setVisibility(View.GONE);
                    // Both branches set the mark, hint text and hint color, so a new result can
                    // move the screen either way.
                    tv_version_hint.setText(mDefaultHintText);
                    tv_version_hint.setTextColor(mDefaultHintColor);
                    UiKit.showToast("已是最新版本2.4.0", MoreAboutActivity.this);
                }
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                super.onBizError(jsonResponse, requestInfo);
            }
        });
    }

    /**
     * 显示版本更新对话框
     */
    private void showDialog() {

        // Inflated once; later calls only refresh the texts.
        if (null == mDialogContentView) {
            mDialogContentView = View.inflate(mActivity, R.layout.update_version_dialog_layout, null);
            mDialogContent = (TextView) mDialogContentView.findViewById(R.id.tv_dialog_content);
            mCurVersionView = (TextView) mDialogContentView.findViewById(R.id.tv_cur_version);
            mNewVersionView = (TextView) mDialogContentView.findViewById(R.id.tv_new_version);
        }
        mCurVersionView.setText(String.format("当前版本：%s", "2.4.0"));
        String version = "最新版本：%s";
        if (TextUtils.isEmpty(mResBody.lateastVersionNum)) {// 后台不返回新的版本传当前版本
            mNewVersionView.setText(String.format(version, "2.4.0"));

        } else {
            mNewVersionView.setText(String.format(version, mResBody.lateastVersionNum));
        }
        // The content text is replaced on every call, so a reused dialog shows the latest
        // response.
        mDialogContent.setText("版本更新内容:\n" + mResBody.upgradeContent);
        // Created once with the update button, whose click reads mResBody when tapped and so opens
        // the URL from the latest response; with no URL it only logs the event. Outside touches
        // and cancel are turned off, so the dialog is not closed that way.
        if (null == mDialog) {
            mDialog = CommonDialogFactory.create(mActivity).right("立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtil.takeEvent("10092", mActivity, "Set_About_update_go");
                    if (!TextUtils.isEmpty(mResBody.upgradeUrl)) {
                        Uri uri = Uri.parse(mResBody.upgradeUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mActivity.startActivity(intent);
                    }
                }
            }).view(mDialogContentView);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }

        // Set again on every call because the force flag can differ between responses: the left
        // button is added when isForceUpgrade is false and removed otherwise, leaving only the
        // update button.
        if (StringBoolean.isFalse(mResBody.isForceUpgrade)) {// 是否显示左键
            mDialog.left("稍后再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtil.takeEvent("10091", mActivity, "Set_About_update_wait");
                }
            });
        } else {
            mDialog.dismissLeft();
        }
        mDialog.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // iv_back is the top bar's back button, registered with this listener in initView.
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.ll_more_update:
                UmengUtil.takeEvent("10088", mActivity, "Set_About_update");
                // Every tap sends a new request; its result decides between the dialog and the
                // toast.
                requestData();
                break;

            case R.id.ll_gytc:
                UmengUtil.takeEvent("10090", mActivity, "Set_About_introduce");
                URLBridge.get().bridge(mActivity, MemoryCache.Instance.mIntroduceUrl);
                break;

            case R.id.ll_hypf:
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app-store application is installed; nothing to open.
                }
                break;
        }

    }

}
