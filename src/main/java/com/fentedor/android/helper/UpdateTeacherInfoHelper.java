/*
 * Builds teacher-profile update requests and sends them through the hosting activity with a
 * cancelable loading dialog. Each public method starts a fresh body from getReqBody, so the
 * teacher id is read from MemoryCache at call time. The method then fills in one kind of change
 * with its own updateType code and hands off to sendRequest. Because the body is rebuilt on every
 * call, fields set by one update never carry over into the next.
 */
package com.fentedor.android.helper;

import android.text.TextUtils;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.fentedor.android.activity.BaseActionBarActivity;
import com.fentedor.android.entity.reqbody.UpdateTeacherInfoReqBody;
import com.fentedor.android.entity.resbody.GetTeacherInfoResBody;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.webservice.EduParamter;

import java.util.ArrayList;

/**
 * desc: 更新老师信息
 */
public class UpdateTeacherInfoHelper {
    /**
     * Holds the last body built; every public method replaces it just before sendRequest reads it.
     */
    private UpdateTeacherInfoReqBody mReqBody;
    private BaseActionBarActivity mActivity;

    public UpdateTeacherInfoHelper(BaseActionBarActivity activity) {
        mActivity = activity;
    }

    /**
     * 获取reqBody
     */
    private UpdateTeacherInfoReqBody getReqBody() {
        UpdateTeacherInfoReqBody reqBody = new UpdateTeacherInfoReqBody();
        reqBody.teacherId = MemoryCache.Instance.getMemberId();
        return reqBody;
    }

    /**
     * 一般补丁更新
     *
     * @param updateType     更新类型
     * @param updateValue    更新String类型的值
     */
    public void updateInfo(String updateType, String updateValue, IRequestCallback requestListener) {
        // Generic path where the caller supplies both the type code and the string value, unlike
        // the list methods below, which fix the code themselves.
        mReqBody = getReqBody();
        mReqBody.updateType = updateType;
        mReqBody.updateValue = updateValue;
        sendRequest(requestListener);
    }

    /**
     * 更新photoList
     */
    public void updatePhotoList(ArrayList<UpdateTeacherInfoReqBody.UpdatePhotoObject> photoList, IRequestCallback requestListener) {
        mReqBody = getReqBody();
        mReqBody.photoList = photoList;
        mReqBody.updateType = "11";
        sendRequest(requestListener);
    }

    /**
     * Only non-null entries with a non-empty storeId are copied, and only the id is sent; e.g.
     * three stores where one has an empty id yield a two-item storeList. A null storeList throws a
     * NullPointerException in the loop.
     */
    public void updateStoreList(ArrayList<GetTeacherInfoResBody.StoreObj> storeList, IRequestCallback requestListener) {
        mReqBody = getReqBody();
        mReqBody.storeList = new ArrayList<>();
        for (GetTeacherInfoResBody.StoreObj storeObj : storeList) {
            if (storeObj != null && !TextUtils.isEmpty(storeObj.storeId)) {
                UpdateTeacherInfoReqBody.UpdateStoreObject updateStoreObject = new UpdateTeacherInfoReqBody.UpdateStoreObject();
                updateStoreObject.storeId = storeObj.storeId;
                mReqBody.storeList.add(updateStoreObject);
            }
        }
        mReqBody.updateType = "6";
        sendRequest(requestListener);
    }

    public void updateStoreClassList(ArrayList<GetTeacherInfoResBody.ClassObj> classList, IRequestCallback requestListener) {
        mReqBody = getReqBody();
        mReqBody.storeClassList = new ArrayList<>();
        for (GetTeacherInfoResBody.ClassObj classObj : classList) {
            if (classObj != null && !TextUtils.isEmpty(classObj.classId)) {
                UpdateTeacherInfoReqBody.UpdateClassObject updateClassObject = new UpdateTeacherInfoReqBody.UpdateClassObject();
                updateClassObject.classId = classObj.classId;
                mReqBody.storeClassList.add(updateClassObject);
            }
        }
        // The class update also sends an empty storeList next to the filtered class ids.
        mReqBody.storeList = new ArrayList<>();
        mReqBody.updateType = "7";
        sendRequest(requestListener);
    }

    private void sendRequest(IRequestCallback requestCallback) {
        // Every public method sets mReqBody before calling here, so the null check only matters if
        // sendRequest is reached without a body.
        if (mReqBody != null) {
            WebService webService = new WebService(EduParamter.UPDATE_TEACHER_INFO);
            // Passes the caller's callback straight through; this helper neither reads the
            // response nor clears mReqBody.
            mActivity.sendRequestWithDialog(
                    RequesterFactory.create(webService, mReqBody),
                    new DialogConfig.Builder().cancelable(true).build(),requestCallback
            );
        }
    }
}
