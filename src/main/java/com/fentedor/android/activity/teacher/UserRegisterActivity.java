/*
 * Runs a three-step phone sign-up in one activity, which relaunches itself with a different tag
 * extra for each step: phone entry, then SMS code entry, then password. onCreate reads the tag and
 * phone number from the intent and finds the views, then handleData picks one handler that rewires
 * the shared input, submit and resend views for that step. Each step's text watcher switches the
 * submit view between its disabled and enabled look and clickability, and its click handler calls
 * UserRegisterHelper. Success callbacks call startThisActivity with the next tag and the phone
 * number, and a successful registration opens LoginActivity. A resend countdown exists only in the
 * code step and is cancelled before any restart and in onDestroy.
 */
package com.fentedor.android.activity.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qualerel.lib.core.encode.md5.MD5;
import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.utils.ui.UiKit;
import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.activity.LoginActivity;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.entity.resbody.GetRegisterCodeResBody;
import com.fentedor.android.helper.UserRegisterHelper;
import com.fentedor.android.jump.URLPaserUtils;
import com.qualerel.utils.string.StringBoolean;
import com.fentedor.android.utils.validate.DataCheckTools;
import com.fentedor.android.view.AutoClearEditText;
import com.fentedor.android.view.AutoPwdEditText;
import com.fentedor.android.view.SimpleSecondCountDownTimer;

import java.util.regex.Pattern;

public class UserRegisterActivity extends BaseActionBarActivity {

    private static final String EXTRA_TYPE_TAG = "tag_type";

    private static final String EXTRA_PHONE_NUMBER = "phone_number";

    public static final String REGISTER_TAG = "1";

    public static final String VERIFY_TAG = "2";

    public static final String PASSWORD_TAG = "3";

    /**
     * Accepts six or more characters drawn from letters, digits and any other character.
     * Parentheses are added back by their own alternative because the negated class also excludes
     * them. The three lookaheads reject a string made only of digits, only of letters, or only of
     * symbols, so "abc123" passes while "123456" and "abcdef" fail. There is no upper bound here;
     * the 18-character input filter in the password step caps the length.
     */
    private static final String STR_PATTERN = "^(?![0-9]+$)(?![a-zA-Z]+$)(?!([^(0-9a-zA-Z)]|[\\(\\)])+$)([^(0-9a-zA-Z)]|[\\(\\)]|[a-zA-Z]|[0-9]){6,}$";

    private TextView mNameView;

    private TextView mSubmitView;

    private AutoClearEditText mEditText;

    private AutoPwdEditText mPwdEditText;

    private TextView mSendView;

    /**
     * Selects the step. It stays REGISTER_TAG when the extra is missing or empty, and
     * onBackPressed also reads it.
     */
    private String mTag = REGISTER_TAG;

    private CheckBox mCheckBox;

    private View mLinkLayout;

    private UserRegisterHelper mHelper;

    /**
     * Phone number carried between steps. When it comes from the phone step it keeps the display
     * spaces, e.g. "138 1234 5678", which is why every request strips them with replace.
     */
    private String mPhoneNumber;

    /**
     * Created only by onSendSuccess, so it stays null outside the code step; both places that use
     * it check for null first.
     */
    private SimpleSecondCountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        setActionBarTitle("注册");
        mHelper = new UserRegisterHelper(this);
        // initBundle must run before handleData, which branches on mTag, and initView must run
        // before it too, since every handler touches the view fields.
        initBundle();
        initView();
        handleData();
    }

    /**
     * Shared entry point for every step. The tag must equal one of the three *_TAG constants for
     * handleData to configure the screen, and phoneNum is stored exactly as given, spaces
     * included.
     */
    public static void startThisActivity(Activity activity, @NonNull String tag, String phoneNum) {
        Intent intent = new Intent(activity, UserRegisterActivity.class);
        intent.putExtra(EXTRA_TYPE_TAG, tag);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNum);
        activity.startActivity(intent);
    }

    private void initBundle() {
        Intent intent = getIntent();
        // An empty tag is ignored, so the default REGISTER_TAG stays in force.
        if (intent.hasExtra(EXTRA_TYPE_TAG) && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_TYPE_TAG))) {
            mTag = intent.getStringExtra(EXTRA_TYPE_TAG);
        }
        if (intent.hasExtra(EXTRA_PHONE_NUMBER)) {
            mPhoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
        }
    }

    private void initView() {
        mNameView = (TextView) getView(R.id.tv_name);
        mSubmitView = (TextView) getView(R.id.tv_submit);
        // Starts with the disabled look; each step's watcher later switches between the disable
        // and select drawables.
        mSubmitView.setBackgroundResource(R.drawable.shape_reset_password_disable);
        mEditText = (AutoClearEditText) getView(R.id.et_input);
        mSendView = (TextView) getView(R.id.tv_code_send);
        mCheckBox = (CheckBox) getView(R.id.check_box);
        // The agreement box starts checked, so in the phone step only the typed number decides
        // whether submit becomes active.
        mCheckBox.setChecked(true);
        mLinkLayout = getView(R.id.ll_link);
        mPwdEditText = (AutoPwdEditText) getView(R.id.et_pwd);
        // Hidden by default; only handlePassword shows it, and it hides the plain input at the
        // same time.
        mPwdEditText.setVisibility(View.GONE);
    }

    private void handleData() {
        // An unrecognised tag runs no handler, leaving the views as initView set them.
        if (TextUtils.equals(mTag, REGISTER_TAG)) {
            handleRegister();
        } else if (TextUtils.equals(mTag, VERIFY_TAG)) {
            handleVerify();
        } else if (TextUtils.equals(mTag, PASSWORD_TAG)) {
            handlePassword();
        }
    }

    /**
     * 处理用户注册
     */
    private void handleRegister() {
        mLinkLayout.setVisibility(View.VISIBLE);
        mNameView.setText("请输入您的手机号");
        mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditText.setHint("请输入注册手机号");
        // 13 characters is 11 digits plus the two spaces the watcher inserts.
        InputFilter[] filters = {new InputFilter.LengthFilter(13)};
        mEditText.setFilters(filters);
        mSendView.setVisibility(View.GONE);

        mSubmitView.setText("获取验证码");
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-evaluated on every toggle. Unchecking always disables submit, while checking
                // enables it whenever any non-space text is present; this check does not apply the
                // 11-digit length test that the text watcher uses.
                if (TextUtils.isEmpty(mEditText.getText().toString().replace(" ", "")) || !isChecked) {
                    mSubmitView.setBackgroundResource(R.drawable.shape_reset_password_disable);
                    mSubmitView.setClickable(false);
                } else {
                    mSubmitView.setBackgroundResource(R.drawable.shape_reset_password_select);
                    mSubmitView.setClickable(true);
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Inserts display spaces after the third and seventh digit, based on the raw
                // length with spaces counted. Typing a fourth character into "138" gives "1381"
                // (length 4), which becomes "138 1". Deleting back to "138 " (length 4, ending in
                // a space) trims it to "138". Length 9 works the same way: "138 12345" becomes
                // "138 1234 5". Each setText fires this watcher again, but the new length is 5, 3,
                // 10 or 8, so nothing is rewritten twice. setSelection moves the caret back to the
                // end.
                String contents = s.toString();
                int length = contents.length();
                if (length == 4) {
                    if (contents.substring(3).equals(" ")) {
                        contents = contents.substring(0, 3);
                        mEditText.setText(contents);
                        mEditText.setSelection(contents.length());
                    } else {
                        contents = contents.substring(0, 3) + " " + contents.substring(3);
                        mEditText.setText(contents);
                        mEditText.setSelection(contents.length());
                    }
                } else if (length == 9) {
                    if (contents.substring(8).equals(" ")) {
                        contents = contents.substring(0, 8);
                        mEditText.setText(contents);
                        mEditText.setSelection(contents.length());
                    } else {
                        contents = contents.substring(0, 8) + " " + contents.substring(8);
                        mEditText.setText(contents);
                        mEditText.setSelection(contents.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables submit only when there are exactly 11 characters after removing spaces
                // and the agreement box is checked.
                String number = mEditText.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(number) || number.length() != 11 || !mCheckBox.isChecked()) {
                    mSubmitView.setBackgroundResource(R.drawable.shape_reset_password_disable);
                    mSubmitView.setClickable(false);
                } else {
                    mSubmitView.setBackgroundResource(R.drawable.shape_reset_password_select);
                    mSubmitView.setClickable(true);
                }
            }
        });
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mEditText.getText().toString().replace(" ", "");
                // A number that fails DataCheckTools.isPhoneNumber gets a confirm dialog and sends
                // no request.
                if (!DataCheckTools.isPhoneNumber(mobile)) {
                    CommonDialogFactory.createConfirm(mActivity, "您输入的是一个无效的手机号码").show();
                } else {
                    // isRepeat is false, so an unregistered number opens the code step instead of
                    // restarting a timer.
                    requestValidateCode(mobile, false);
                }
            }
        });

        // setOnClickListener makes a view clickable, so this disables it again until the watcher
        // sees a valid number.
        mSubmitView.setClickable(false);
        getView(R.id.tv_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URLPaserUtils.parseURL(mActivity, "http://app.example/h5/service/serviceAgreement");
            }
        });
    }

    /**
     * 处理输入验证码
     */
    private void handleVerify() {
        // Starts the 60-second resend countdown as soon as this screen opens.
        onSendSuccess();

        mLinkLayout.setVisibility(View.GONE);

        // Shows mPhoneNumber as it was passed in, with its display spaces kept.
        String name = "验证码已发送至\r\n" + mPhoneNumber;
        mNameView.setText(name);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setHint("请输入验证码");
        mSendView.setVisibility(View.VISIBLE);
        mSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending passes isRepeat true, so on success it only restarts the countdown
                // instead of launching another code screen.
                requestValidateCode(mPhoneNumber.replace(" ",""), true);
            }
        });

        mSubmitView.setText(getString(R.string.str_post));
        mSubmitView.setBackgroundResource(R.drawable.shape_reset_password_disable);
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidateCode();
            }
        });
        // Disabled again after the listener is attached, for the same reason as in the phone step;
        // the watcher below re-enables it.
        mSubmitView.setClickable(false);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank input enables submit; the code's format and length are left to the
                // server check.
                if (s.toString().trim().length() > 0) {
                    mSubmitView.setBackgroundResource(R.drawable.shape_reset_password_select);
                    mSubmitView.setClickable(true);
                } else {
                    mSubmitView.setBackgroundResource(R.drawable.shape_reset_password_disable);
                    mSubmitView.setClickable(false);
                }
            }
        });
    }

    /**
     * 处理注册密码
     */
    private void handlePassword() {
        mLinkLayout.setVisibility(View.GONE);
        mSendView.setVisibility(View.GONE);
        mNameView.setText("请设置密码");
        mEditText.setVisibility(View.GONE);
        mPwdEditText.setVisibility(View.VISIBLE);
        mPwdEditText.setPlainIcon(R.mipmap.icon_password_show);
        mPwdEditText.setCipherIcon(R.mipmap.icon_password_hide);
        mPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdEditText.setHint("6-18位字母数字或符号组合");
        // Caps input at 18 characters, matching the hint; the watcher supplies the lower bound of
        // 6.
        InputFilter[] filters = {new InputFilter.LengthFilter(18)};
        mPwdEditText.setFilters(filters);
        mSubmitView.setText("注册");
        mPwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables submit at six trimmed characters. The click handler still applies
                // STR_PATTERN to the space-stripped text, so "123456" enables the button but is
                // then rejected with a dialog.
                if (s.toString().trim().length() >= 6) {
                    mSubmitView.setBackgroundResource(R.drawable.shape_reset_password_select);
                    mSubmitView.setClickable(true);
                } else {
                    mSubmitView.setBackgroundResource(R.drawable.shape_reset_password_disable);
                    mSubmitView.setClickable(false);
                }
            }
        });
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = mPwdEditText.getText().toString().replace(" ", "");
                boolean isStandard = Pattern.matches(STR_PATTERN, password);
                if (!isStandard) {
                    CommonDialogFactory.createConfirm(mActivity, "您的密码安全等级太弱，请设置6-18位字母，数字或符号组合").show();
                } else {
                    // Strips the display spaces from the phone number and sends the MD5 hash of
                    // the password, not the password itself.
                    mHelper.submitRegister(mPhoneNumber.replace(" ",""), MD5.getMD5(password), new IRequestListener() {
                        @Override
                        public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                            UiKit.showToast("注册成功", mActivity);
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                            UiKit.showToast("注册失败", mActivity);
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                            // Network and transport failures show the description carried by
                            // ErrorInfo.
                            UiKit.showToast(errorInfo.getDesc(), mActivity);
                        }

                        @Override
                        public void onCanceled(CancelInfo cancelInfo) {

                        }
                    });
                }
            }
        });
        // Disabled after the listener is set, so clickability is governed by the watcher's
        // length check.
        mSubmitView.setClickable(false);
    }

    /**
     * 处理发送短信成功
     */
    private void onSendSuccess() {
        // Cancels any running countdown first, so a resend never leaves two timers driving
        // mSendView.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Counts down 60 seconds on the resend view itself.
        mCountDownTimer = new SimpleSecondCountDownTimer(60, mSendView);
        mCountDownTimer.start();
    }

    /**
     * 检查验证码
     */
    private void checkValidateCode() {
        // Sends the phone number and the entered code, both with spaces stripped. On success it
        // relaunches this activity in the password step, passing mPhoneNumber unchanged; a
        // business error instead shows a dialog asking the user to re-enter the code.
        mHelper.checkValidateCode(mPhoneNumber.replace(" ",""), mEditText.getText().toString().replace(" ", ""), new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                UserRegisterActivity.startThisActivity(mActivity, PASSWORD_TAG, mPhoneNumber);
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                CommonDialogFactory.createConfirm(mActivity, "验证码错误，请重新输入").show();
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                UiKit.showToast(errorInfo.getDesc(), mActivity);
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }
        });
    }

    /**
     * 请求获取验证码
     *
     * @param mobile   手机号
     * @param isRepeat 是否为重新发送
     */
    private void requestValidateCode(final String mobile, final boolean isRepeat) {
        mHelper.checkPhoneNumber(mobile, new IRequestListener() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                // The pre-parsed body is cast to GetRegisterCodeResBody; a null body is handled as
                // a business error by calling onBizError directly.
                GetRegisterCodeResBody body = (GetRegisterCodeResBody) jsonResponse.getPreParseResponseBody();
                if (body != null) {
                    // isRegisted is read through StringBoolean. Any value that is not true counts
                    // as unregistered and continues the flow.
                    if (!StringBoolean.isTrue(body.isRegisted)) {
                        if (isRepeat) {
                            onSendSuccess();
                            return;
                        }
                        // Passes the trimmed field text, with the spaces between digit groups
                        // kept, as the next step's phone number.
                        UserRegisterActivity.startThisActivity(mActivity, VERIFY_TAG, mEditText.getText().toString().trim());
                    } else {
                        // An already-registered number gets a two-button dialog. Only the second
                        // button has a listener, and it opens LoginActivity.
                        CommonDialogFactory.createDouble(mActivity, "该手机号码已注册，是否直接登录", "取消", "去登录", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }).show();
                    }
                } else {
                    // requestInfo is passed as null here; the onBizError below does not read it.
                    onBizError(jsonResponse, null);
                }
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                UiKit.showToast("获取验证码失败", mActivity);
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                UiKit.showToast(errorInfo.getDesc(), mActivity);
            }

            @Override
            public void onCanceled(CancelInfo cancelInfo) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown started by onSendSuccess, so it does not keep driving mSendView
        // after the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only the code step asks for confirmation before leaving. The first button finishes this
        // screen, and the second is given no listener; every other step falls through to the
        // default back behaviour.
        if (TextUtils.equals(mTag, VERIFY_TAG)) {
            CommonDialogFactory.createDouble(mActivity, "验证码短信可能略有延迟，确定返回并重新开始？", "返回", "继续等待", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserRegisterActivity.this.finish();
                }
            }, null).show();
        } else {
            super.onBackPressed();
        }
    }
}
