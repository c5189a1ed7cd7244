/*
 * Edits one text field of the teacher's profile, either the subject list or the personal
 * introduction, chosen by the type passed in the launch Intent. initBundle reads the type and the
 * starting text, and initView shows only the matching editor. The post button trims the text,
 * checks its length and sends it through UpdateTeacherInfoHelper. A successful update returns the
 * new text to the caller as the activity result, while failures show a toast and keep the screen
 * open. A shared TextWatcher enforces the length limits while typing and marks the screen as
 * edited for the back-press confirmation.
 */
package com.fentedor.android.activity.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.utils.ui.UiKit;
import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.helper.UpdateTeacherInfoHelper;
import com.fentedor.android.view.AutoClearEditText;
import com.fentedor.android.view.widget.EditTextAutoSelection;

public class TeacherInfoEditActivity extends BaseActionBarActivity {
    /**
     * Mode values passed under EXTRA_TYPE. Any other value, including the default 0 when the extra
     * is absent, matches neither branch in initView or in the post handler.
     */
    public static final int TYPE_LESSON = 123;
    public static final int TYPE_INTRODUCTION = 456;
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_TEXT = "text";
    /**
     * Result extra holding the submitted, trimmed text.
     */
    public static final String EXTRA_STRING_DATA = "extra_string_data";
    private int mType;
    private String mText;
    private AutoClearEditText mLessonEditText;
    private EditText mIntroductionEditText;
    private View mIntroductionLayout;
    private TextView mCountView;
    private UpdateTeacherInfoHelper mHelper;
    private boolean mIsEdited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info_edit);
        // The helper is created before any click can reach updateLesson or updateIntroduction.
        mHelper = new UpdateTeacherInfoHelper(this);
        initBundle();
        initView();
    }

    public static Bundle getBundle(int type, String text) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putString(EXTRA_TEXT, text);
        return bundle;
    }

    public static void startThisForResult(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, TeacherInfoEditActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }


    private void initBundle() {
        Intent intent = getIntent();
        mType = intent.getIntExtra(EXTRA_TYPE, 0);
        mText = intent.getStringExtra(EXTRA_TEXT);
    }

    private void initView() {
        mLessonEditText = (AutoClearEditText) getView(R.id.edit);
        mLessonEditText.setIcon(R.mipmap.icon_password_delete);
        mIntroductionEditText = (EditText) getView(R.id.et_content);
        mIntroductionLayout = getView(R.id.rl_introduction);
        mCountView = (TextView) getView(R.id.tv_count);
        String title = null;
        if (mType == TYPE_INTRODUCTION) {
            // The starting text is set before the watchers are attached below, so filling it in
            // does not mark the screen as edited.
            EditTextAutoSelection.setText(mIntroductionEditText, mText);
            // Shows the current length over the 200 limit, e.g. "37/200".
            mCountView.setText(mIntroductionEditText.length() + "/200");
            mLessonEditText.setVisibility(View.GONE);
            title = "个人简介";
        } else if (mType == TYPE_LESSON) {
            EditTextAutoSelection.setText(mLessonEditText, mText);
            mIntroductionLayout.setVisibility(View.GONE);
            title = "擅长科目";
        }
        // With any other type the title stays null and the post button does nothing, since its
        // listener only handles the two known types.
        initTopBar(true, title, 2, 0, getString(R.string.str_post), mOnClickListener);
        mLessonEditText.addTextChangedListener(mWatcher);
        mIntroductionEditText.addTextChangedListener(mWatcher);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (mType == TYPE_LESSON) {
                String text = mLessonEditText.getText().toString().trim();
                updateLesson(text);
            } else if (mType == TYPE_INTRODUCTION) {
                String text = mIntroductionEditText.getText().toString().trim();
                updateIntroduction(text);
            }
        }
    };

    private void updateLesson(final String data) {
        final int length = data.length();
        // The length is of the trimmed text; e.g. "  " becomes empty and gets the fill-in prompt,
        // and 51 characters exceed the 50 limit.
        if (length == 0) {
            UiKit.showToast("请填写擅长科目", mActivity);
        } else if (length > 50) {
            UiKit.showToast("最多输入50个字哦", mActivity);
        } else {
            // Only text of 1 to 50 characters reaches the server, sent together with the code "8";
            // the screen closes only from onSuccess.
            mHelper.updateInfo("8", data, new IRequestCallback() {
                @Override
                public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                    backWithData(data);
                }

                @Override
                public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                    UiKit.showToast(getString(R.string.str_submit_failure), mActivity);
                    super.onBizError(response, requestInfo);
                }

                @Override
                public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                    UiKit.showToast(getString(R.string.str_submit_failure), mActivity);
                    super.onError(errorInfo, requestInfo);
                }
            });
        }
    }

    private void updateIntroduction(final String data) {
        final int length = data.length();
        // Requires 10 to 200 characters after trimming. E.g. 12 typed characters with 3 leading
        // spaces trim to 9 and are rejected, even though the counter showed 12/200.
        if (length < 10) {
            UiKit.showToast("最少输入10个字哦", mActivity);
        } else if (length > 200) {
            UiKit.showToast("最多输入200个字哦", mActivity);
        } else {
            // Same request as updateLesson but with the code "5"; errors leave the text in place
            // for another try.
            mHelper.updateInfo("5", data, new IRequestCallback() {
                @Override
                public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                    backWithData(data);
                }

                @Override
                public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                    UiKit.showToast(getString(R.string.str_submit_failure), mActivity);
                    super.onError(errorInfo, requestInfo);
                }

                @Override
                public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                    UiKit.showToast(getString(R.string.str_submit_failure), mActivity);
                    super.onBizError(response, requestInfo);
                }
            });
        }
    }

    /**
     * 向列表界面返回数据
     */
    private void backWithData(String data) {
        // The caller gets the text under EXTRA_STRING_DATA with RESULT_OK, and the screen closes.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_STRING_DATA, data);
        setResult(RESULT_OK, intent);
        finish();
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any change counts as an edit for the back-press dialog, even typing and then
            // deleting back to the original text.
            mIsEdited = true;
            String text = s.toString();
            if (mType == TYPE_LESSON) {
                // The clear icon is shown only while the lesson field has text.
                if (TextUtils.isEmpty(text)) {
                    mLessonEditText.hideIcon();
                } else {
                    mLessonEditText.showIcon();
                }
                // Text past 50 characters is cut to its first 50; e.g. 53 characters keep indices
                // 0 to 49. The shortened text is within the limit, so if the cut fires this
                // watcher again, it passes through unchanged.
                if (text.length() > 50) {
                    UiKit.showToast("最多输入50个字哦", mActivity);
                    EditTextAutoSelection.setText(mLessonEditText, text.substring(0, 50));
                }
            } else if (mType == TYPE_INTRODUCTION) {
                // The counter uses the untrimmed length, so spaces count here but not at
                // submission.
                mCountView.setText(text.length() + "/200");
                if (text.length() > 200) {
                    UiKit.showToast("最多输入200个字哦", mActivity);
                    EditTextAutoSelection.setText(mIntroductionEditText, text.substring(0, 200));
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // After any edit, back asks for confirmation. "是" finishes without a result, so the caller
        // keeps its old text.
        if (mIsEdited) {
            CommonDialogFactory.createDouble(mActivity, "确定放弃修改", "否", "是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }
            ).show();
        } else {
            super.onBackPressed();
        }
    }
}
