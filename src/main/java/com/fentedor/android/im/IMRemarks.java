package com.fentedor.android.im;

import android.text.TextUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.qualerel.netframe.WrapperFactory;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.im.entity.IMParameter;
import com.fentedor.android.im.entity.obj.IMUserRemarkModel;
import com.fentedor.android.im.entity.reqbody.GetIMUserRemarksReqBody;
import com.fentedor.android.im.entity.resbody.GetIMUserRemarksResBody;
import com.fentedor.android.im.listener.IMRemarksListener;
import com.fentedor.android.utils.MemoryCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友备注：缓存服务端保存的备注（key为被备注对象的IM账号），聊天页面标题和头像昵称优先显示备注
 */
public class IMRemarks {

    private static IMRemarks ourInstance = new IMRemarks();

    public static IMRemarks getInstance() {
        return ourInstance;
    }

    private final Map<String, IMUserRemarkModel> mRemarks = Collections.synchronizedMap(new HashMap<String, IMUserRemarkModel>());

    private IMRemarks() {
    }

    /**
     * 清空缓存并加载会话列表中所有联系人的备注。IMHelper.init之后调用
     */
    public void initIMUserRemarks() {
        mRemarks.clear();
        for (String[] targetIMIds : IMUtils.getInstance().getConversationUserIdBatches()) {
            reqIMUserRemarks(targetIMIds);
        }
    }

    /**
     * 加载一个联系人的备注
     */
    public void reqIMUserRemark(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            reqIMUserRemarks(new String[]{userId});
        }
    }

    public String getCacheRemark(String imId) {
        IMUserRemarkModel model = mRemarks.get(imId);
        return model == null ? null : model.remark;
    }

    public String getCacheRemarkDesc(String imId) {
        IMUserRemarkModel model = mRemarks.get(imId);
        return model == null ? null : model.remarkDesc;
    }

    /**
     * 会话显示的名称：备注，没有备注时为联系人昵称，都没有时为对方IM账号
     */
    public String getShowName(YWConversation conversation) {
        String userId = IMUtils.getInstance().getUserId(conversation);
        String remark = getCacheRemark(userId);
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        if (conversation != null && conversation.getConversationBody() instanceof YWP2PConversationBody) {
            IYWContact contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
            if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                return contact.getShowName();
            }
        }
        return userId;
    }

    /**
     * 修改备注成功后更新缓存
     *
     * @param targetImId 被备注对象的IM账号
     * @param remarkModel 备注
     */
    public void updateRemark(String targetImId, IMUserRemarkModel remarkModel) {
        mRemarks.put(targetImId, remarkModel);
        onRemarkChanged(targetImId, remarkModel.remark);
    }

    private void reqIMUserRemarks(String[] targetIMIds) {
        reqIMUserRemarks(targetIMIds, new IMRemarksListener() {
            @Override
            public void onSuccess(List<IMUserRemarkModel> remarkList) {
                if (remarkList == null) {
                    return;
                }
                for (IMUserRemarkModel model : remarkList) {
                    if (model != null && !TextUtils.isEmpty(model.imId)) {
                        mRemarks.put(model.imId, model);
                        onRemarkChanged(model.imId, model.remark);
                    }
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    private void reqIMUserRemarks(String[] targetIMIds, final IMRemarksListener listener) {
        GetIMUserRemarksReqBody reqBody = new GetIMUserRemarksReqBody();
        reqBody.memberId = MemoryCache.Instance.getMemberId();
        reqBody.targetIMIds = targetIMIds;
        Requester requester = RequesterFactory.create(new WebService(IMParameter.GET_IM_USER_REMARKS), reqBody);
        WrapperFactory.createBackground().sendRequest(requester, new IRequestCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, RequestInfo requestInfo) {
                GetIMUserRemarksResBody resBody = jsonResponse.getResponseBody(GetIMUserRemarksResBody.class);
                listener.onSuccess(resBody == null ? null : resBody.getIMUserRemarkModel);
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

    /**
     * 备注变化后更新头像昵称缓存，并通知IM界面刷新
     */
    private void onRemarkChanged(String imId, String remark) {
        IMProfile.updateUserInfo(imId, remark);
        YWIMKit kit = IMHelper.getInstance().getIMKit();
        if (kit != null) {
            kit.getContactService().notifyContactProfileUpdate(imId, IMHelper.APP_KEY);
        }
    }
}
