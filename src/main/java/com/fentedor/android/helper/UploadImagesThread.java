/*
 * Uploads a set of chosen photos one at a time and reports the collected remote URLs to a Handler.
 * startUpload takes the next path from the source PhotoController. Paths containing "http" are
 * kept as they are, while local ones go to requestPhotoUrl, which Base64-encodes them and posts
 * them to the upload service. Every success, skip or final failure calls startUpload again, so the
 * sequence continues from the request callbacks rather than from a loop in run. When the source is
 * used up, send posts one message carrying mNewPhotoController with the URLs gathered.
 */
package com.fentedor.android.helper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.app.EduApp;
import com.fentedor.android.entity.reqbody.UploadImageReqBody;
import com.fentedor.android.entity.resbody.UploadImageResBody;
import com.fentedor.android.net.http.HttpService;
import com.fentedor.android.photoup.PhotoUpHelper;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.utils.EduUtils;
import com.fentedor.android.webservice.EduParamter;

/**
 * desc: 上传图片线程类
 */
public class UploadImagesThread extends Thread {
    /**
     * Values placed in Message.arg1 by send. FAIL means no URL was gathered at all, not that a
     * single photo failed.
     */
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_FAIL = 2;
    private PhotoController mPhotoController;
    /**
     * Collects resulting URLs in upload order; it is the object the Handler receives.
     */
    private PhotoController mNewPhotoController = new PhotoController(10);
    private Handler mHandler;
    private HttpService mHttpService;

    public UploadImagesThread(PhotoController photoController, Handler handler) {
        mPhotoController = photoController;
        mHandler = handler;
        // Made on the caller's (main) thread: HttpService builds a LoadingDialog, which needs a Looper.
        mHttpService = new HttpService(EduApp.getInstance().getApplicationContext());
    }

    @Override
    public void run() {
        startUpload();
    }

    private void startUpload() {
        String uploadPhotoPath = mPhotoController.getNextUpPhoto();

        // Finishes only when no path is left and the upload index has reached the size of the
        // selected list; e.g. 3 chosen photos where 1 failed twice still ends here and reports
        // SUCCESS with 2 URLs.
        if (TextUtils.isEmpty(uploadPhotoPath) && mPhotoController.mUploadIndex == EduUtils.getListSize(mPhotoController.getselectedPhotoList())) {
            if (EduUtils.isListEmpty(mNewPhotoController.getselectedPhotoList())) {
                send(TYPE_FAIL);
            } else {
                send(TYPE_SUCCESS);
            }
        } else {
            //如果已经是网络图片
            if (uploadPhotoPath.contains("http")) {
                // The photo is already remote, so it is added without a request and the next photo
                // follows at once.
                mNewPhotoController.addImage(uploadPhotoPath);
                startUpload();
            } else {
                requestPhotoUrl(uploadPhotoPath, true);
            }
        }
    }

    /**
     * isRequestMore allows one retry: the first attempt passes true and the retry passes false. A
     * second failure skips the photo, so each photo gets at most two requests.
     */
    private void requestPhotoUrl(final String photoData, final boolean isRequestMore) {
        String imageString = PhotoUpHelper.getImageBaseSixtyFourString(photoData);
        // An image that can't be encoded is skipped without any request.
        if (TextUtils.isEmpty(imageString)) {
            startUpload();
        } else {
            //开始上传
            UploadImageReqBody reqBody = new UploadImageReqBody();
            reqBody.photoData = imageString;
            WebService webService = new WebService(EduParamter.UPLOAD_IMAGE);
            mHttpService.request(RequesterFactory.create(webService, reqBody, UploadImageResBody.class), null, new IRequestCallback() {
                @Override
                public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    UploadImageResBody resBody = (UploadImageResBody) jsonResponse.getPreParseResponseBody();
                    // A response without a photoUrl counts as a failure, just like a transport or
                    // business error.
                    if (resBody != null && !TextUtils.isEmpty(resBody.photoUrl)) {
                        mNewPhotoController.addImage(resBody.photoUrl);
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
                public void onError(ErrorInfo err, RequestInfo requestInfo) {
                    // Network errors follow the same single-retry rule as an empty response.
                    if (isRequestMore) {
                        requestPhotoUrl(photoData, false);
                    } else {
                        startUpload();
                    }
                }

                @Override
                public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                    if (isRequestMore) {
                        requestPhotoUrl(photoData, false);
                    } else {
                        startUpload();
                    }
                }
            });

        }
    }

    private void send(int type) {
        Message message = new Message();
        message.arg1 = type;
        // The handler receives the controller object itself, with the outcome in arg1.
        message.obj = mNewPhotoController;
        mHandler.sendMessage(message);
    }


}
