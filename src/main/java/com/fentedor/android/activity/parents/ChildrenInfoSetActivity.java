/*
 * Edits one text field of the active child's profile, chosen by the CURRENT_MODE extra: home
 * address, expectation, school or name. The new value is saved through UpdateChildrenInfo.
 * initBundle reads the mode before initView, which picks the title and hint from it and fills the
 * input from the EXTRA_INFO extra. In school mode, each edit looks up school names matching the
 * typed text and shows them in a list, and tapping one fills the input. The post button sends the
 * trimmed text; on success the activity returns it under the mode's own key and finishes.
 */
package com.fentedor.android.activity.parents;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.entity.reqbody.GetSchoolListReqBody;
import com.fentedor.android.entity.resbody.GetSchoolListResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.photoup.UpdateChildrenInfo;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.AutoClearEditText;
import com.fentedor.android.view.widget.EditTextAutoSelection;
import com.fentedor.android.webservice.EduParamter;

public class ChildrenInfoSetActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Extra keys set by the caller: the int mode and the current value to show in the input.
     */
    public static final String CURRENT_MODE = "currentMode";
    public static final String EXTRA_INFO = "showText";
    /**
     * Values of CURRENT_MODE; each one selects a title, a hint, an update call and a result key.
     */
    public static final int HOME_ADDRESS = 0x01;
    public static final int EXCEPT = 0x02;
    public static final int SCHOOL = 0x03;
    public static final int NAME = 0x04;
    /**
     * Result keys, one per mode, under which the saved trimmed text is returned.
     */
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_EXCEPT = "except";
    public static final String KEY_SCHOOL = "school";
    public static final String KEY_NAME = "name";
    /**
     * 输入控件
     */
    private AutoClearEditText mInputView = null;
    /**
     * 列表
     */
    private ListView mSchoolListView = null;
    /**
     * 列表适配器
     */
    private SchoolListAdapter mAdapter = null;
    /**
     * Read once in initBundle; a missing key reads as 0.
     */
    private int mCurrentMode;
    /**
     * Last school name picked from the list; the text watcher compares against it to tell a pick
     * apart from typing.
     */
    private String mChooseText = null;
    private UpdateChildrenInfo mChildrenInfoUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before initView, which needs mCurrentMode to pick the title and hint.
        initBundle();

        setContentView(R.layout.child_info_set_layout);

        mChildrenInfoUpdate = new UpdateChildrenInfo(this);

        initView();
    }

    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCurrentMode = bundle.getInt(CURRENT_MODE);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                onBackPressed();
            }
            break;

            default:
                break;
        }
    }


    /**
     * 初始化视图
     */
    private void initView() {
        String title;
        String hintText;
        // Any mode other than the first three gets the name title and hint.
        if (mCurrentMode == HOME_ADDRESS) {
            title = getString(R.string.child_set_address);
            hintText = getString(R.string.child_set_address_hint);
        } else if (mCurrentMode == EXCEPT) {
            title = getString(R.string.child_set_hope);
            hintText = getString(R.string.child_set_hope_hint);
        } else if (mCurrentMode == SCHOOL) {
            title = getString(R.string.child_set_school);
            hintText = getString(R.string.child_set_school_hint);
        } else {
            title = getString(R.string.child_set_name);
            hintText = getString(R.string.child_set_name_hint);
        }
        initTopBar(true, title, 2, 0, getString(R.string.str_post), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so whitespace-only text is rejected just like empty
                // text.
                if (TextUtils.isEmpty(getInputText())) { // 判断输入内容
                    UiKit.showToast("请填写内容", mActivity);
                    return;
                }

                updateChildrenInfo();  // 添加修改宝贝信息
            }
        });

        getView(R.id.iv_back).setOnClickListener(this);
        TextView hintView = (TextView) getView(R.id.tv_hint);
        hintView.setText(hintText);

        mInputView = (AutoClearEditText) getView(R.id.et_input);
        mInputView.setIcon(R.mipmap.icon_password_delete);
        InputTextWatcher watcher = new InputTextWatcher();
        mInputView.addTextChangedListener(watcher);

        mSchoolListView = (ListView) getView(R.id.lv_school_list);
        mAdapter = new SchoolListAdapter();
        mSchoolListView.setAdapter(mAdapter);

        // Setting the text fires the watcher, and because the text now equals mChooseText, the
        // watcher hides the list and sends no new query. setSelection then puts the cursor after
        // the picked name.
        mSchoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mChooseText = mAdapter.getData().get(position).name;
                mInputView.setText(mChooseText);
                mInputView.setSelection(mChooseText.length());
            }
        });
        String text = getIntent().getStringExtra(EXTRA_INFO);
        EditTextAutoSelection.setText(mInputView, text);
    }

    private void requestSchoolList(String school) {
        GetSchoolListReqBody body = new GetSchoolListReqBody();
        // The untrimmed text from the watcher is sent as the search term.
        body.schoolName = school;
        body.storeId = MemoryCache.Instance.getAccount().storeId;
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.GET_SCHOOL_LIST), body, GetSchoolListResBody.class), new IRequestCallback() {
            @Override
            public void onSuccess(JsonResponse mResponse, RequestInfo mRequestInfo) {
                GetSchoolListResBody response = (GetSchoolListResBody) mResponse.getPreParseResponseBody();
                // An empty or failed result hides the list so no earlier school can be picked.
                if (response == null || EduUtils.isListEmpty(response.schoolList)) {
                    mSchoolListView.setVisibility(View.GONE);
                    return;
                }
                // Only the data changes here; the watcher already made the list visible before
                // sending this request.
                mAdapter.setData(response.schoolList);
            }
        });
    }

    /**
     * 添加修改宝贝信息
     */
    @SuppressWarnings("ConstantConditions")
    private void updateChildrenInfo() {
        // Each mode calls its own UpdateChildrenInfo method with the trimmed input; on success it
        // returns that input under the mode's key and closes the screen.
        switch (mCurrentMode) {
            case HOME_ADDRESS: // 宝贝住址
                mChildrenInfoUpdate.updateAddress(getInputText(), new IRequestCallback() {
                    @Override
                    public void onSuccess(JsonResponse mResponse, RequestInfo mRequestInfo) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_ADDRESS, getInputText());
                        // Only the address case also writes the new value into the cached account.
                        MemoryCache.Instance.getAccount().address = getInputText();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                break;
            case EXCEPT: // 宝贝期望

                mChildrenInfoUpdate.updateExcept(getInputText(), new IRequestCallback() {
                    @Override
                    public void onSuccess(JsonResponse mResponse, RequestInfo mRequestInfo) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_EXCEPT, getInputText());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                break;
            case SCHOOL: // 宝贝学校
                mChildrenInfoUpdate.updateSchool(getInputText(), new IRequestCallback() {
                    @Override
                    public void onSuccess(JsonResponse mResponse, RequestInfo mRequestInfo) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_SCHOOL, getInputText());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                break;
            case NAME: // 宝贝姓名
                mChildrenInfoUpdate.updateName(getInputText(), new IRequestCallback() {
                    @Override
                    public void onSuccess(JsonResponse mResponse, RequestInfo mRequestInfo) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_NAME, getInputText());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * 获取输入内容
     *
     * @return
     */
    private String getInputText() {
        // Validation, every update call and every result all read this trimmed value, so they
        // agree on the same text.
        return mInputView.getText().toString().trim();
    }

    /**
     * 列表适配器
     */
    private class SchoolListAdapter extends CommonAdapter<GetSchoolListResBody.SchoolInfo> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates a new row only when there is
            // none.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.children_school_list_item_layout, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_school_name);
            GetSchoolListResBody.SchoolInfo schoolInfo = mData.get(position);
            textView.setText(schoolInfo.name);
            return convertView;
        }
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
            String input = s.toString().trim();
            // Empty input hides the list. Because mChooseText is compared with the untrimmed text,
            // a pick hides the list, but changing the picked name by even one character starts a
            // new search.
            if (TextUtils.isEmpty(input) || TextUtils.equals(mChooseText, mInputView.getText().toString())) {
                mSchoolListView.setVisibility(View.GONE);
                return;
            }
            // Only school mode shows the list and sends queries; in other modes the watcher never
            // makes it visible.
            if (mCurrentMode == SCHOOL) { // 学校
                mSchoolListView.setVisibility(View.VISIBLE);
                requestSchoolList(s.toString());
            }
        }
    }
}
