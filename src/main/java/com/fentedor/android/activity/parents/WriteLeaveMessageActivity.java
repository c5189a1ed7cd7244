/*
 * Lets a parent write a message against a record. The top bar's publish action trims the text and
 * shows a toast if it is empty; otherwise saveLeaveMessage builds the request from intent extras
 * and cached user data and sends it behind a non-cancelable dialog. A reply carrying a non-empty
 * messageId closes the screen with RESULT_OK. A null body, a missing messageId, a business error
 * or a network error shows a failure toast and keeps the text. A text watcher keeps the character
 * counter current and warns once the trimmed text passes 200 characters.
 */
package com.fentedor.android.activity.parents;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.entity.reqbody.SaveLeaveMessageReqBody;
import com.fentedor.android.entity.resbody.SaveLeaveMessageResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.webservice.EduParamter;

/**
 * 班级圈，写留言
 */
public class WriteLeaveMessageActivity extends BaseFragmentActivity {

    public static final String TYPE_MESSAGE_ID = "messageId";

    /**
     * saveLeaveMessage reads each of these extras with getStringExtra, so an absent extra is sent
     * as null.
     */
    public static final String EXTRA_CHILDREN_ID = "childrenId";//宝宝ID
    public static final String EXTRA_RECORD_DATE = "recordDate";//记录的日期
    public static final String EXTRA_RECORD_ID = "recordId";//记录的ID
    public static final String EXTRA_RECORD_TYPE = "recordType";//记录的type
    public static final String EXTRA_TEACHER_ID = "teacherId";//记录的创建人ID
    public static final String EXTRA_UMENG_ID = "umengId";
    public static final String EXTRA_UMENG_VALUE = "umengValue";

    /**
     * Compared against the trimmed length. The counter label hard-codes the same 200.
     */
    private static final int MAX_MESSAGE_LENGTH = 200;
    private EditText mWriteView = null;
    private TextView mCountView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.write_leave_message_layout);
        initDataFromBundle();
        // The listener reads mWriteView, which is assigned further down in onCreate. That works
        // because clicks only arrive after onCreate returns.
        initTopBar(true, getString(R.string.str_write_message_title), 2, 0, getString(R.string.str_publish), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = mWriteView.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    UiKit.showToast("留言不能为空哦~", mActivity);

                } else {
                    saveLeaveMessage();

                }

            }
        });

        getView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        mWriteView = (EditText) getView(R.id.et_leave_message);
        mCountView = (TextView) getView(R.id.tv_count);
        mWriteView.addTextChangedListener(new LeaveMessageTextWatcher());
    }

    private void initDataFromBundle() {
        getIntent().getExtras();
    }

    /**
     * 发布留言
     */
    private void saveLeaveMessage() {
        SaveLeaveMessageReqBody reqBody = new SaveLeaveMessageReqBody();
        reqBody.childrenId = getIntent().getStringExtra(EXTRA_CHILDREN_ID);
        reqBody.userId = MemoryCache.Instance.getMemberId();
        reqBody.userName = MemoryCache.Instance.getName();
        reqBody.userType = MemoryCache.Instance.getUserType();
        // Trimmed the same way as the emptiness check in the publish listener, so whitespace-only
        // text is never sent.
        reqBody.messageContent = mWriteView.getText().toString().trim();
        reqBody.recordDate = getIntent().getStringExtra(EXTRA_RECORD_DATE);
        reqBody.recordId = getIntent().getStringExtra(EXTRA_RECORD_ID);
        reqBody.recordType = getIntent().getStringExtra(EXTRA_RECORD_TYPE);
        reqBody.teacherId = getIntent().getStringExtra(EXTRA_TEACHER_ID);
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;
        DialogConfig config = new DialogConfig.Builder().loadingMessage(R.string.str_ask_submit)
                .cancelable(false).build();
        sendRequestWithDialog(RequesterFactory.create(new WebService(EduParamter.SAVE_MOMENT_MESSAGE),reqBody,
                        SaveLeaveMessageResBody.class),
                config, new IRequestListener() {
                    @Override
                    public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                        SaveLeaveMessageResBody resBody = (SaveLeaveMessageResBody) response.getPreParseResponseBody();
                        // Success needs both a parsed body and a non-empty messageId. A reply
                        // without an id counts as a failure even though the request itself
                        // succeeded.
                        if (resBody != null && !TextUtils.isEmpty(resBody.messageId)) {
                            //添加友盟统计:记录行为名称
                            UmengUtil.takeEvent("10048", mActivity, "Week_message_success");
                            UiKit.showToast(getString(R.string.str_submit_success), mActivity);
                            // The result is set before finish so the calling screen receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showFailureToast();
                        }
                    }

                    @Override
                    public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                        showFailureToast();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                        showFailureToast();
                    }

                    @Override
                    public void onCanceled(CancelInfo cancelInfo) {

                    }
                }

        );
    }


    private void showFailureToast() {
        UiKit.showToast(getString(R.string.str_submit_failure), mActivity);
    }

    private class LeaveMessageTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Over the limit, the toast shows and the label is not updated, so it keeps its last
            // value. Typing a 201st character leaves "200/200" on screen. The text itself is not
            // cut.
            if (s.toString().trim().length() > MAX_MESSAGE_LENGTH) {
                UiKit.showToast("最多输入200个字", mActivity);
            } else {
                // Shows the trimmed length over 200, so "  ab " displays "2/200".
                mCountView.setText(String.format("%s/" + 200, s.toString().trim().length()));
            }
        }
    }
}
