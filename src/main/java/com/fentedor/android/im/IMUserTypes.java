package com.fentedor.android.im;

import android.text.TextUtils;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.WrapperFactory;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.im.entity.IMParameter;
import com.fentedor.android.im.entity.obj.IMUserTypesModel;
import com.fentedor.android.im.entity.reqbody.GetTargetIMUserTypesReqBody;
import com.fentedor.android.im.entity.resbody.GetTargetIMUserTypesResBody;
import com.fentedor.android.im.listener.IMUserTypesListener;
import com.fentedor.android.utils.MemoryCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友类型：缓存会话联系人与当前用户的师生关系（key为联系人的IM账号）
 */
public class IMUserTypes {

    private static IMUserTypes ourInstance = new IMUserTypes();

    public static IMUserTypes getInstance() {
        return ourInstance;
    }

    private final Map<String, IMUserTypesModel> mUserTypes = Collections.synchronizedMap(new HashMap<String, IMUserTypesModel>());

    private IMUserTypes() {
    }

    /**
     * 清空缓存并加载会话列表中所有联系人的关系。IMHelper.init之后调用
     */
    public void initIMUserTypes() {
        mUserTypes.clear();
        IMUserTypesListener listener = new IMUserTypesListener() {
            @Override
            public void onSuccess(List<IMUserTypesModel> userTypesModelList) {
                if (userTypesModelList == null) {
                    return;
                }
                for (IMUserTypesModel model : userTypesModelList) {
                    if (model != null && !TextUtils.isEmpty(model.imId)) {
                        mUserTypes.put(model.imId, model);
                    }
                }
            }

            @Override
            public void onError() {
            }
        };
        for (String[] targetIMIds : IMUtils.getInstance().getConversationUserIdBatches()) {
            reqIMUserTypes(targetIMIds, listener);
        }
    }

    private void reqIMUserTypes(String[] targetIMIds, final IMUserTypesListener listener) {
        GetTargetIMUserTypesReqBody reqBody = new GetTargetIMUserTypesReqBody();
        reqBody.memberId = MemoryCache.Instance.getMemberId();
        reqBody.targetIMIds = targetIMIds;
        Requester requester = RequesterFactory.create(new WebService(IMParameter.GET_TARGET_IM_USER_TYPES), reqBody);
        WrapperFactory.createBackground().sendRequest(requester, new IRequestCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                GetTargetIMUserTypesResBody resBody = jsonResponse.getResponseBody(GetTargetIMUserTypesResBody.class);
                listener.onSuccess(resBody == null ? null : resBody.getIMUserTypesModel);
            }

            @Override
            public void onError(ErrorInfo err, RequestInfo requestInfo) {
                super.onError(err, requestInfo);
                listener.onError();
            }

            @Override
            public void onBizError(JsonResponse jsonResponse, RequestInfo requestInfo) {
                super.onBizError(jsonResponse, requestInfo);
                listener.onError();
            }
        });
    }
}
