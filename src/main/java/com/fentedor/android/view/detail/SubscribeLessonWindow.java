/*
 * Collects a course booking in a full-screen window: the child's name and age and a contact phone,
 * with phone and name prefilled from cached user data. Tapping submit checks the phone and builds
 * a reservation request. The request carries the cached member id and user type plus the course
 * and store ids given to the constructor. It is sent behind a loading dialog that cannot be
 * cancelled. The window closes as soon as the request is sent, and the outcome is reported
 * afterwards by toast.
 */
package com.fentedor.android.view.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.qualerel.utils.ui.UiKit;
import com.fentedor.android.R;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.entity.reqbody.SaveReservationCourseReqBody;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UmengUtil;
import com.fentedor.android.utils.validate.DataCheckTools;
import com.fentedor.android.view.AutoClearEditText;
import com.fentedor.android.view.widget.EditTextAutoSelection;
import com.fentedor.android.webservice.EduParamter;
import com.fentedor.android.window.FullScreenWindow;

public class SubscribeLessonWindow extends FullScreenWindow {
    private View mView;
    private BaseActionBarActivity mActivity;

    private AutoClearEditText mNameView;
    private EditText mPhoneView;
    private EditText mAgeView;

    private String mCourseId;
    private String mStoreId;

    public SubscribeLessonWindow(BaseActionBarActivity activity, String courseId, String storeId) {
        super(activity);
        mActivity = activity;
        initView();
        // Turns off dismissal by outside touch, so a stray tap beside the form does not close it.
        setOutsideTouchDismiss(false);
        // The ids are read only in submit, which runs on a later click, so assigning them after
        // initView still gives the request the constructor's values.
        mCourseId = courseId;
        mStoreId = storeId;
    }

    private void initView() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.subscribe_lesson_layout, null);
        setContentView(mView);
        mPhoneView = (EditText) mView.findViewById(R.id.et_phone);
        EditTextAutoSelection.setText(mPhoneView, MemoryCache.Instance.getMobile());

        mNameView = (AutoClearEditText) mView.findViewById(R.id.et_child_name);
        mNameView.setIcon(R.mipmap.icon_close_rest);
        EditTextAutoSelection.setText(mNameView, MemoryCache.Instance.getName());

        mAgeView = (EditText) mView.findViewById(R.id.et_child_age);
        mView.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The phone is trimmed and must be non-empty and pass DataCheckTools.isPhoneNumber. Either
     * failure shows a toast and returns with nothing sent and the window still open.
     */
    private void submit() {
        String phone = mPhoneView.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            UiKit.showToast("请填写手机号哦", mActivity);
            return;
        }
        if (!DataCheckTools.isPhoneNumber(phone)) {
            UiKit.showToast("手机号填写错误", mActivity);
            return;
        }
        SaveReservationCourseReqBody body = new SaveReservationCourseReqBody();
        // Age is trimmed but the child's name is sent as typed. Neither field is checked, so both
        // may be empty.
        body.childrenAge = mAgeView.getText().toString().trim();
        body.childrenName = mNameView.getText().toString();
        body.contactPhoneNumber = phone;
        body.userId = MemoryCache.Instance.getMemberId();
        body.userType = MemoryCache.Instance.getUserType();
        body.courseId = mCourseId;
        body.storeId = mStoreId;
        WebService service = new WebService(EduParamter.SAVE_RESERVATION_COURSE);
        // The user cannot cancel the loading dialog. Success, business error and network error
        // each show a toast and record the same analytics event and label, while a cancel does
        // nothing.
        mActivity.sendRequestWithDialog(RequesterFactory.create(service, body), new DialogConfig.Builder().loadingMessage(R.string.loading).cancelable(false).build(),
                new IRequestListener() {
                    @Override
                    public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                        UiKit.showToast("恭喜您，预约成功，请保持手机畅通，会有老师联系您~", mActivity);
                        UmengUtil.takeEvent("10135", mActivity, "CourseDetail_submit");
                    }

                    @Override
                    public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                        UiKit.showToast(jsonResponse.getRspDesc(), mActivity);
                        UmengUtil.takeEvent("10135", mActivity, "CourseDetail_submit");
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                        UiKit.showToast(errorInfo.getDesc(), mActivity);
                        UmengUtil.takeEvent("10135", mActivity, "CourseDetail_submit");
                    }

                    @Override
                    public void onCanceled(CancelInfo cancelInfo) {

                    }
                });
        // Runs as soon as sendRequestWithDialog returns, not inside a callback, so the window is
        // gone before any result toast appears.
        dismiss();
    }
}
