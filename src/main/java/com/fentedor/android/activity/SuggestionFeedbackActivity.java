/*
 * Runs a feedback form with a phone field, a text field, a live length counter and a grid of up to
 * ten photos. The top bar's post button validates the input, shows a modal loading dialog and
 * starts the submit chain. If photos are selected, they are uploaded one after another, each
 * retried once, and the returned URLs are collected in mPhotoUrlList. The save-feedback request is
 * sent only after the chain ends. The picker and viewer screens both return a new PhotoController
 * that replaces the current one, and the grid adapter reads whichever controller is current.
 */
package com.fentedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.adapter.CommonAdapter;
import com.fentedor.android.dialog.LoadingDialog;
import com.fentedor.android.entity.reqbody.SaveFeedbackReqBody;
import com.fentedor.android.entity.reqbody.UploadImageReqBody;
import com.fentedor.android.entity.resbody.UploadImageResBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.DefaultRequestCallback;
import com.fentedor.android.photoup.PhotoUpHelper;
import com.fentedor.android.photoup.photopick.PhotoPickerActivity;
import com.fentedor.android.photoup.photopick.PhotoViewerActivity;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.utils.UiKit;
import com.fentedor.android.view.NoScrollGridView;
import com.fentedor.android.view.widget.EditTextAutoSelection;
import com.fentedor.android.webservice.EduParamter;

import java.io.File;
import java.util.ArrayList;

/**
 * Description:意见反馈
 */
public class SuggestionFeedbackActivity extends BaseFragmentActivity {

    /**
     * Request code for the photo picker. The viewer uses 101, and onActivityResult treats both
     * results the same way.
     */
    private static final int REQUEST_CODE_PIC = 0;
    /**
     * Caps the controller's selection and the grid. The add tile only appears while the photo
     * count is below this cap.
     */
    private static final int MAX_PIC_COUNT = 10;

    @Bind(R.id.et_phone)
    EditText mInputPhone;
    @Bind(R.id.et_suggestion)
    EditText mInputSuggestion;
    @Bind(R.id.tv_count)
    TextView mCountView;
    @Bind(R.id.nsgv_picture)
    NoScrollGridView mPictureView;

    /**
     * The adapter holds no list of its own. It reads mPhotoController on every call, so swapping
     * the controller and calling notifyDataSetChanged is enough to refresh the grid.
     */
    private PictureAdapter mPicAdapter = null;
    private PhotoController mPhotoController = null;
    /**
     * Collects the URLs returned by successful uploads during one submit. It is cleared at the
     * start of each submit that has photos.
     */
    private ArrayList<SaveFeedbackReqBody.PhotoInfo> mPhotoUrlList = new ArrayList<>();
    /**
     * Created on first use by showLoadingDialog.
     */
    private LoadingDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggestion_feedback_layout);
        ButterKnife.bind(this);
        // The phone check compares only the trimmed length with 11, so any 10-character entry is
        // rejected whatever its characters. The content must be at least 5 characters after
        // trimming.
        initTopBar(true, getString(R.string.suggestion_feedback), 2, 0, getString(R.string.str_post), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInputPhone.getText().toString().trim().length() != 11) {
                    UiKit.showToast("手机号码格式不正确", mActivity);
                } else if (mInputSuggestion.getText().toString().trim().length() < 5) {
                    UiKit.showToast("内容不得少于5个字", mActivity);
                } else {
                    showLoadingDialog();
                    saveFeedback();
                }
            }
        });

        // Prefills the phone field with the cached mobile number.
        EditTextAutoSelection.setText(mInputPhone, MemoryCache.Instance.getMobile());
        mInputSuggestion.addTextChangedListener(new ContentTextWatcher());

        // Cell size for four cells across after 56dp of spacing. For example, 1080px wide at
        // density 3 gives (1080 - 168) / 4 = 228px. The adapter uses this value as each cell's
        // height.
        mGridItemWidth = (int) ((dm.widthPixels - dm.density * 56) / 4);
        mPhotoController = new PhotoController(MAX_PIC_COUNT);
        mPicAdapter = new PictureAdapter();
        mPictureView.setAdapter(mPicAdapter);
        mPictureView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the viewer at the tapped photo. Its result comes back with request code
                // 101 and replaces the controller.
                PhotoViewerActivity.runActivityForResult2(mActivity, mPhotoController, position, false, true, 101);
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    private void saveFeedback() {
        // With no selected photos, the feedback is sent at once without an upload step.
        if (EduUtils.isListEmpty(mPhotoController.getselectedPhotoList())) {    //未选图片，直接反馈
            requestFeedBack();
        } else {
            // Clearing the collected URLs and resetting the upload index makes a repeated submit
            // upload every photo again from the first.
            mPhotoUrlList.clear();
            mPhotoController.resetUploadIndex();
            startUpload();  //先上传图片
        }
    }

    /**
     * 开始上传
     */
    private void startUpload() {
        // Every upload outcome comes back here to pick the next photo. The chain ends once no
        // photo is left and the upload index equals the number of selected photos.
        final String currentUploadPhoto = mPhotoController.getNextUpPhoto();
        if (TextUtils.isEmpty(currentUploadPhoto) && (mPhotoController.mUploadIndex == EduUtils.getListSize(mPhotoController.getselectedPhotoList()))) {
            // If every upload failed, nothing is sent and the index is reset so the user can
            // retry. If some succeeded, the feedback goes out with only those URLs.
            if (EduUtils.isListEmpty(mPhotoUrlList)) {
                dismissDialog();
                mPhotoController.resetUploadIndex();
                UiKit.showToast("图片上传失败，请重试~", mActivity);
            } else {
                requestFeedBack();
            }
        } else {
            // Runs requestPhotoUrl on a new thread, because it begins by reading and
            // Base64-encoding the image file.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestPhotoUrl(currentUploadPhoto, true);
                }
            }).start();
        }
    }

    /**
     * Description:根据图片，上传图片
     *
     * @param photoData     图片路径
     * @param isRequestMore true:失败时再重试一次
     */
    private void requestPhotoUrl(final String photoData, final boolean isRequestMore) {
        // Encodes the image file at photoData as a Base64 string. An empty result means the image
        // could not be read.
        String data = PhotoUpHelper.getImageBaseSixtyFourString(photoData);
        // An image that can't be encoded is skipped, and the chain moves to the next photo, back on
        // the main thread, since the chain's end may show a toast.
        if (TextUtils.isEmpty(data)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startUpload();
                }
            });
        } else {
            // 请求数据
            UploadImageReqBody reqBody = new UploadImageReqBody();
            reqBody.photoData = data;
            reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

            // On success with a non-empty URL, the URL is kept and the chain moves on. Any other
            // outcome retries once with isRequestMore false and then skips the photo. Each photo
            // therefore costs at most two requests, for example fail, retry, fail, then the next
            // photo.
            sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.UPLOAD_IMAGE), reqBody, UploadImageResBody.class), new IRequestCallback() {
                @Override
                public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                    // The response is already parsed into UploadImageResBody because that class
                    // was passed to RequesterFactory.create.
                    UploadImageResBody resBody = (UploadImageResBody) response.getPreParseResponseBody();
                    if (resBody != null && !TextUtils.isEmpty(resBody.photoUrl)) {
                        SaveFeedbackReqBody.PhotoInfo photoInfo = new SaveFeedbackReqBody.PhotoInfo();
                        photoInfo.photoUrl = resBody.photoUrl;
                        mPhotoUrlList.add(photoInfo);
                        startUpload();
                    } else {
                        if (isRequestMore) {
                            requestPhotoUrl(photoData, false);
                        } else {
                            startUpload();
                        }
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                    if (isRequestMore) {
                        requestPhotoUrl(photoData, false);
                    } else {
                        startUpload();
                    }
                }

                @Override
                public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                    if (isRequestMore) {
                        requestPhotoUrl(photoData, false);
                    } else {
                        startUpload();
                    }
                }
            });
        }
    }

    /**
     * Description:保存反馈
     */
    private void requestFeedBack() {
        // 请求数据
        SaveFeedbackReqBody reqBody = new SaveFeedbackReqBody();
        // Both text fields are trimmed the same way as in the validation step.
        reqBody.content = mInputSuggestion.getText().toString().trim();
        reqBody.mobile = mInputPhone.getText().toString().trim();
        reqBody.userId = MemoryCache.Instance.getMemberId();
        // When no photo URL was collected, the list is sent as null rather than empty.
        reqBody.photoList = EduUtils.isListEmpty(mPhotoUrlList) ? null : mPhotoUrlList;
        reqBody.imDisplayName = MemoryCache.Instance.getIMTeacherName();
        reqBody.userRealName = MemoryCache.Instance.getName();
        reqBody.userType = MemoryCache.Instance.getUserType();
        reqBody.storeId = MemoryCache.Instance.getAccount().storeId;

        // Every outcome closes the loading dialog first. Success shows a toast and closes the
        // screen; errors fall through to the default handling in DefaultRequestCallback.
        sendRequestWithNoDialog(RequesterFactory.create(new WebService(EduParamter.SAVE_FEEDBACK), reqBody), new DefaultRequestCallback(mActivity) {
            @Override
            public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
                dismissDialog();
                UiKit.showToast("意见反馈成功，感谢您的支持", mActivity);
                finish();
            }

            @Override
            public void onError(ErrorInfo errorInfo, RequestInfo requestInfo) {
                dismissDialog();
                super.onError(errorInfo, requestInfo);
            }

            @Override
            public void onBizError(JsonResponse response, RequestInfo requestInfo) {
                dismissDialog();
                super.onBizError(response, requestInfo);
            }
        });
    }

    //切换提交反馈的加载对话框
    private void showLoadingDialog() {
        // The dialog cannot be cancelled by touch or the back key, which keeps the user on the
        // screen until the submit chain ends.
        if (mDialog == null) {
            mDialog = new LoadingDialog(mActivity);
            mDialog.setLoadingText("提交反馈中");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }
        // Acts as a toggle: calling this while the dialog is showing closes it instead.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /*---------------------------------照片-------------------------------------*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the picker and the viewer return the whole updated controller under "photos". A
        // null intent leaves the current selection unchanged.
        switch (requestCode) {
            case REQUEST_CODE_PIC:
            case 101:
                if (data != null) {
                    mPhotoController = (PhotoController) data.getSerializableExtra("photos");
                    // The adapter reads the new controller on its next pass, so no other state
                    // needs to be updated.
                    mPicAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private int mGridItemWidth;

    private class PictureAdapter extends CommonAdapter<String> {
        @Override
        public int getCount() {
            // Adds one cell for the add tile while there is room. For example, 3 photos give 4
            // cells, while 10 photos give 10 cells and no add tile.
            int size = mPhotoController.getCurrentSize();
            if (size < MAX_PIC_COUNT) {
                ++size;
            }
            return size;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // The add tile sits in the cell right after the last photo, so it is the position
            // equal to the current photo count.
            if (position == mPhotoController.getCurrentSize() && mPhotoController.getCurrentSize() < MAX_PIC_COUNT) {
                view = View.inflate(mActivity, R.layout.image_grid_item, null);
                AbsListView.LayoutParams mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mGridItemWidth);
                view.setLayoutParams(mImageViewLayoutParams);
                ImageView image_item = (ImageView) view.findViewById(R.id.image_item);
                TextView tv = (TextView) view.findViewById(R.id.upload_state);
                tv.setVisibility(View.GONE);
                image_item.setScaleType(ImageView.ScaleType.FIT_XY);
                image_item.setImageResource(R.drawable.selector_comment_camera);
                image_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The picker receives the current controller as JSON under "photos" and
                        // returns its result as a Serializable extra under the same key.
                        bundle.putString("photos", JsonHelper.getInstance().toJson(mPhotoController));
                        Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_CODE_PIC);
                    }
                });
            } else {
                // Photo cells map one-to-one to the selected list by position. Cells are inflated
                // fresh on every call, and convertView is not reused.
                String photoFile = mPhotoController.getselectedPhotoList().get(position);
                view = View.inflate(mActivity, R.layout.image_grid_item, null);
                AbsListView.LayoutParams mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mGridItemWidth);
                view.setLayoutParams(mImageViewLayoutParams);
                ImageView image_item = (ImageView) view.findViewById(R.id.image_item);
                TextView tv = (TextView) view.findViewById(R.id.upload_state);
                tv.setVisibility(View.GONE);
                tv.setText(mPhotoController.getPhotoUpStateTxt(photoFile));
                // imageLoader is inherited from the base activity and decodes the file to fit the
                // cell.
                imageLoader.displayImageFileFitView(new File(photoFile), image_item);
            }
            return view;
        }
    }

    private class ContentTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the trimmed length against 500; for example, "  hello  " gives "5/500". The
            // counter only reports the length and does not block longer input.
            mCountView.setText(String.format("%s/500", mInputSuggestion.getText().toString().trim().length()));
        }
    }
}
