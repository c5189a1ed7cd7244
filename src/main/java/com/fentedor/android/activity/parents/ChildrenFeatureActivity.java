/*
 * Lets a parent pick up to six personality labels for a child, write a free-text trait, and submit
 * both. Labels and trait arrive through the extras built by getBundle, and onCreate reads them
 * before it builds the views. It then fetches the label list for the child and store. The fetched
 * list is merged with any preselected labels and drawn as checkable chips, and each chip's click
 * handler keeps mSelectLabelList in step. Labels typed on the add-label screen come back through
 * onActivityResult and join both lists. A successful save returns the chosen labels and the
 * trimmed trait to the caller in the same bundle shape, then closes the screen.
 */
package com.fentedor.android.activity.parents;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.entity.object.LabelListObject;
import com.fentedor.android.entity.reqbody.GetLabelListReqBody;
import com.fentedor.android.entity.reqbody.SavePersonalityLabelReqBody;
import com.fentedor.android.entity.resbody.GetLabelListResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.DefaultRequestCallback;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.utils.DimenUtils;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.view.FlowLayout;
import com.fentedor.android.view.LoadErrLayout;
import com.fentedor.android.view.widget.EditTextAutoSelection;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

public class ChildrenFeatureActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Extra keys shared by getBundle, initBundle and the result of updateFeature, so a caller can
     * pass the returned bundle straight back in when it reopens the screen.
     */
    public static final String EXTRA_LABEL_LIST = "labelList";
    public static final String EXTRA_CHARACTERISTIC = "characteristic";
    /**
     * Request code for the add-label screen; onActivityResult acts only on this code.
     */
    private static final int REQUEST_LABEL_CODE = 0x0;
    /**
     * 返回标签的key
     */
    public static final String KEY_LABEL = "labelName";

    // 标签
    private FlowLayout mLableLayout = null;
    // 添加标签view
    private TextView mAddLableView = null;
    // 最大字数限制
    private TextView mCountView = null;
    // 个性标签
    private EditText mFeatureInput = null;
    // 加载框
    private RelativeLayout mLoadingLayout = null;
    // 错误布局
    private LoadErrLayout mErrorLayout = null;
    // 内容布局
    private ScrollView mContentView = null;

    // 标签列表
    private ArrayList<LabelListObject> mLableList = new ArrayList<LabelListObject>();
    // 已选择标签列表
    private ArrayList<LabelListObject> mSelectLabelList = new ArrayList<LabelListObject>();
    // 自定义个性
    private String mTrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.children_feature_layout);

        // Must run before initView, which puts mTrait into the input, and before requestData,
        // whose merge step reads mSelectLabelList.
        initBundle();

        // The post button refuses to submit while no label is selected; the trait text alone is
        // not enough to submit.
        initTopBar(true, getString(R.string.baby_feature), 2, 0, getString(R.string.str_post), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EduUtils.isListEmpty(mSelectLabelList)) {
                    UiKit.showToast("您还没选择宝贝个性哦~", mActivity);
                } else {
                    updateFeature();
                }
            }
        });

        getView(R.id.iv_back).setOnClickListener(this);

        initView();

        requestData(); // 标签请求
    }

    /**
     * 初始化bundle
     */
    private void initBundle() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Entries that carry labelName, the field updateFeature fills before sending, have it
            // copied into name, because name is what the chips display and match on.
            mSelectLabelList = (ArrayList<LabelListObject>) mBundle.getSerializable(EXTRA_LABEL_LIST);

            if (!EduUtils.isListEmpty(mSelectLabelList)) {
                for (LabelListObject item : mSelectLabelList) {
                    if (!TextUtils.isEmpty(item.labelName)) {
                        item.name = item.labelName;// 兼容个性标签修改
                    }
                }
            } else {
                // Gives later add and remove calls from chip clicks and onActivityResult a list to
                // work on.
                mSelectLabelList = new ArrayList<LabelListObject>();
            }

            mTrait = mBundle.getString(EXTRA_CHARACTERISTIC);
        }
    }

    /**
     * 构建包含标签列表和个性描述的bundle
     */
    public static Bundle getBundle(ArrayList<LabelListObject> label, String characteristic) {
        // The caller uses this to open the screen and updateFeature uses it to return the result,
        // so both sides share the same two keys.
        final Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_LABEL_LIST, label);
        bundle.putString(EXTRA_CHARACTERISTIC, characteristic);
        return bundle;
    }

    private void initView() {
        mLableLayout = (FlowLayout) getView(R.id.v_tab);

        mAddLableView = (TextView) getView(R.id.tv_add_label);
        mAddLableView.setOnClickListener(this);

        mCountView = (TextView) getView(R.id.tv_count);

        mFeatureInput = (EditText) getView(R.id.et_feature);
        // The watcher only updates the character counter; it neither limits nor rejects input.
        mFeatureInput.addTextChangedListener(new InputTextWatcher());

        mLoadingLayout = (RelativeLayout) getView(R.id.loading_progressbar);
        mErrorLayout = (LoadErrLayout) getView(R.id.rl_err);
        mContentView = (ScrollView) getView(R.id.sv_content);

        EditTextAutoSelection.setText(mFeatureInput, mTrait);
    }

    /**
     * 输入监听
     */
    private class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the trimmed text, so spaces at either end are ignored: input "  ab " shows
            // 2/20.
            int len = s.toString().trim().length();
            mCountView.setText(String.format("%s/20", len));
        }
    }

    /**
     * 请求标签数据
     */
    private void requestData() {
        // 显示加载框
        loading(true);

        // 请求标签数据
        GetLabelListReqBody mGetLabelBody = new GetLabelListReqBody();
        mGetLabelBody.labelType = "1"; // 标签类型
        mGetLabelBody.childrenId = MemoryCache.Instance.getChildId();
        mGetLabelBody.storeId = MemoryCache.Instance.getAccount().storeId;

        // Sent without a dialog because loading(true) already shows the screen's own progress
        // layout; each outcome then swaps that layout for either the content or the error view.
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_LABEL_LIST), mGetLabelBody, GetLabelListResBody.class), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse mResponse, RequestInfo mRequestInfo) {
                GetLabelListResBody responseBody = (GetLabelListResBody) mResponse.getPreParseResponseBody();
                // A missing body or an empty label list is shown as the no-result error rather
                // than as an empty chip area.
                if (responseBody == null || EduUtils.isListEmpty(responseBody.labelList)) {
                    handleBizErrorData();
                    return;
                }

                mLableList = responseBody.labelList;
                // Hides the progress and error layouts and shows the content before the chips are
                // built.
                loading(false);

                if (!EduUtils.isListEmpty(mSelectLabelList)) {
                    // 将不在服务端列表中的已选标签追加到列表末尾
                    ArrayList<LabelListObject> selectLabelsClone = (ArrayList<LabelListObject>) mSelectLabelList.clone();
                    for (LabelListObject object : mLableList) {
                        if (object == null || TextUtils.isEmpty(object.name)){
                            continue;
                        }
                        for (LabelListObject item : mSelectLabelList) {
                            if (item == null || TextUtils.isEmpty(item.name)){
                                continue;
                            }
                            if (TextUtils.equals(object.name, item.name) && TextUtils.equals(object.labelId, item.labelId)){
                                selectLabelsClone.remove(item);
                                break;
                            }
                        }
                    }
                    // What remains are selected labels the server does not list; appending them
                    // keeps them on screen and checked.
                    mLableList.addAll(selectLabelsClone);
                }
                initLable();
            }

            @Override
            public void onBizError(JsonResponse mResponse, RequestInfo mRequestInfo) {
                handleBizErrorData();
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo mRequestInfo) {
                handleErrorData(errorInfo);
            }

            @Override
            public void onCanceled(CancelInfo mCancelInfo) {
            }
        });
    }

    /**
     * 初始化标签数据
     */
    private void initLable() {
        // Rebuilds every chip from mLableList on each call; onActivityResult calls it again after
        // a label is added.
        mLableLayout.removeAllViews();

        // A single params object is shared by all chips: 5dp right margin and 10dp top margin.
        ViewGroup.MarginLayoutParams lps = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.rightMargin = DimenUtils.dip2px(mActivity, 5);
        lps.topMargin = DimenUtils.dip2px(mActivity, 10);

        for (final LabelListObject object : mLableList) {
            // Entries without a name get no chip, so they cannot be selected.
            if (object == null || TextUtils.isEmpty(object.name)){
                continue;
            }
            final CheckedTextView view = (CheckedTextView) View.inflate(mActivity, R.layout.baby_label_layout, null);
            view.setLayoutParams(lps);
            view.setText(object.name);
            if (!EduUtils.isListEmpty(mSelectLabelList)) {
                // A chip starts checked when any selected label has the same name and labelId. The
                // loop sets unchecked on each miss but stops at the first match, so a match
                // anywhere decides the final state.
                for (LabelListObject item : mSelectLabelList) {

                    if (TextUtils.equals(object.name, item.name) && TextUtils.equals(object.labelId, item.labelId)) {
                        view.setChecked(true);
                        break;
                    } else {
                        view.setChecked(false);
                    }
                }
            } else {
                view.setChecked(false);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Toggling edits mSelectLabelList directly, and remove relies on
                    // LabelListObject equality to find the entry. Selection stops at six: with six
                    // already chosen, a seventh tap only shows a toast and leaves the chip
                    // unchecked.
                    if (view.isChecked()) {
                        view.setChecked(false);
                        mSelectLabelList.remove(object);
                    } else {
                        if (EduUtils.getListSize(mSelectLabelList) < 6) {
                            view.setChecked(true);
                            mSelectLabelList.add(object);
                        } else {
                            UiKit.showToast("最多可选六个标签哦~", mActivity);
                        }
                    }
                }
            });

            mLableLayout.addView(view);
        }

    }

    /**
     * 加载框
     * @param isloading
     */
    private void loading(boolean isloading) {
        // The error layout is hidden in both states, so a fresh load clears any earlier error.
        mErrorLayout.setVisibility(View.GONE);

        if (isloading) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示错误
     */
    private void handleBizErrorData() {
        // Used both for a business error and for a successful reply with no labels; it shows the
        // no-result text and icon with the layout's button hidden.
        showErrorView();
        mErrorLayout.showError(null, getString(R.string.no_result));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setNoResultIcon(R.mipmap.icon_no_result_search);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private void handleErrorData(ErrorInfo errorInfo) {
        showErrorView();
        // Used for request failures; errorInfo goes to the error layout together with the
        // no-network title, and no no-result icon is set.
        mErrorLayout.showError(errorInfo, getString(R.string.common_nowifi_networkerror_title));
        mErrorLayout.setNoResultBtnGone();
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        mLoadingLayout.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
    }

    /**
     * 提交个性标签
     */
    private void updateFeature() {
        // 请求提交个性标签
        SavePersonalityLabelReqBody reqBody = new SavePersonalityLabelReqBody();
        reqBody.characteristic = mFeatureInput.getText().toString().trim();
        // Takes the child id from the active child, or null when there is none; requestData reads
        // the child id through getChildId instead.
        reqBody.childrenId = MemoryCache.Instance.getActiveChild()==null?null:MemoryCache.Instance.getActiveChild().childrenId;// 宝贝id
        reqBody.userId = MemoryCache.Instance.getMemberId();// 用户id
        // The list is new, but it holds the same objects as mSelectLabelList, so setting labelName
        // below also changes the selected entries that are later returned. initBundle copies
        // labelName back into name when the screen is reopened.
        ArrayList<LabelListObject> personalityLabelList = new ArrayList<>();
        personalityLabelList.addAll(mSelectLabelList);
        for (LabelListObject object : personalityLabelList){
            object.labelName = object.name;// 修改标签名称参数
        }
        reqBody.personalityLabelList = personalityLabelList;
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

        // The dialog is built as non-cancelable. Only onSuccess is overridden here; other outcomes
        // are left to DefaultRequestCallback.
        DialogConfig dialogConfig = new DialogConfig.Builder().cancelable(false).loadingMessage(R.string.str_ask_submit).build();
        sendRequestWithDialog(RequesterFactory.create(new WebService(EduParamter.SAVE_PERSONALITY_LABEL), reqBody), dialogConfig, new DefaultRequestCallback(mActivity) {

            @Override
            public void onSuccess(JsonResponse mResponse, RequestInfo mRequestInfo) {
                UiKit.showToast("提交成功", mActivity);

                Intent intent = new Intent();
                // Returns the selected labels and the trimmed trait under the same extras keys the
                // screen was opened with.
                Bundle bundle = getBundle(mSelectLabelList, mFeatureInput.getText().toString().trim());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_add_label://添加标签
                Intent intent = new Intent(mActivity, ChildrenAddLabelActivity.class);
                // The new label name comes back under KEY_LABEL in onActivityResult.
                startActivityForResult(intent, REQUEST_LABEL_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LABEL_CODE://标签返回码
                if (resultCode == RESULT_OK && data != null) {
                    // Only name is set on the new label, and contains uses LabelListObject.equals
                    // to decide whether it already exists.
                    String labelName = data.getStringExtra(KEY_LABEL);
                    LabelListObject object = new LabelListObject();
                    object.name = labelName;
                    if (mLableList.contains(object)) {
                        UiKit.showToast("标签已存在",mActivity);
                    } else {
                        UmengUtil.takeEvent("10018", mActivity, "BabyInfo_AddLabel");  // 添加标签
                        // The label is always added to the full list, but it is selected only
                        // while fewer than six are selected; with six already chosen it appears as
                        // an unchecked chip.
                        mLableList.add(object);
                        // 最多选择六个标签
                        if (EduUtils.getListSize(mSelectLabelList) < 6) {
                            mSelectLabelList.add(object);
                        }
                    }
                    // Runs for a duplicate too, so the chips are redrawn either way.
                    initLable();
                }
                break;
        }
    }
}
