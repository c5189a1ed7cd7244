package com.fentedor.android.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.fentedor.android.im.entity.IMConversation;
import com.fentedor.android.im.entity.obj.TCTIMPluginMessageTypeObj;
import com.fentedor.android.im.listener.IMMessageListener;
import com.fentedor.android.jump.URLPaserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IM会话工具：未读数、会话列表、未读变化通知
 */
public class IMUtils {

    /**
     * 插件跳转地址中对方IM账号的占位符
     */
    private static final String PLACEHOLDER_USER_ID = "tcimuserid";

    /**
     * 每次请求最多查询的IM账号数
     */
    private static final int MAX_TARGET_COUNT = 25;

    private static IMUtils ourInstance = new IMUtils();

    public static IMUtils getInstance() {
        return ourInstance;
    }

    private final List<IMMessageListener> mMessageListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 当前注册了未读监听的kit，换账号初始化时先从旧kit上移除
     */
    private YWIMKit mUnreadKit;

    private final IYWConversationUnreadChangeListener mUnreadChangeListener = new IYWConversationUnreadChangeListener() {
        @Override
        public void onUnreadChange() {
            notifyMessageListeners();
        }
    };

    private IMUtils() {
    }

    public void addMessageListener(IMMessageListener listener) {
        if (listener != null && !mMessageListeners.contains(listener)) {
            mMessageListeners.add(listener);
        }
    }

    public void removeMessageListener(IMMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    /**
     * 监听会话未读数变化，变化时通知IMMessageListener。IMHelper.init之后调用
     */
    public void initConversationUnreadListener() {
        if (mUnreadKit != null) {
            mUnreadKit.getConversationService().removeTotalUnreadChangeListener(mUnreadChangeListener);
        }
        mUnreadKit = IMHelper.getInstance().getIMKit();
        if (mUnreadKit != null) {
            mUnreadKit.getConversationService().addTotalUnreadChangeListener(mUnreadChangeListener);
        }
    }

    /**
     * 所有会话的未读消息数，未初始化时为0
     */
    public int getUnReadCount() {
        YWIMKit kit = IMHelper.getInstance().getIMKit();
        if (kit == null) {
            return 0;
        }
        return kit.getConversationService().getAllUnreadCount();
    }

    /**
     * 删除所有会话
     */
    public void deleteAllConversation() {
        YWIMKit kit = IMHelper.getInstance().getIMKit();
        if (kit == null) {
            return;
        }
        for (YWConversation conversation : kit.getConversationService().getConversationList()) {
            kit.getConversationService().deleteConversation(conversation);
        }
    }

    /**
     * 在主线程把当前未读数通知给所有IMMessageListener
     */
    public void notifyMessageListeners() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int unreadCount = getUnReadCount();
                for (IMMessageListener listener : mMessageListeners) {
                    listener.onUnreadChange(unreadCount);
                }
            }
        });
    }

    /**
     * 插件消息是否可以发送：需要有消息类型和标题
     */
    public boolean checkPluginMessage(TCTIMPluginMessageTypeObj messageTypeObj) {
        return messageTypeObj != null && !TextUtils.isEmpty(messageTypeObj.messageType)
                && !TextUtils.isEmpty(messageTypeObj.title);
    }

    /**
     * 单聊会话对方的IM账号，群聊返回null
     */
    public String getUserId(YWConversation conversation) {
        if (conversation != null && conversation.getConversationBody() instanceof YWP2PConversationBody) {
            IYWContact contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
            return contact == null ? null : contact.getUserId();
        }
        return null;
    }

    /**
     * 替换插件跳转地址中的占位符：tcimuserid替换为对方IM账号，其余公共占位符见URLPaserUtils.replaceUrl
     */
    public String replaceUrl(String userId, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result = url.replace(PLACEHOLDER_USER_ID, TextUtils.isEmpty(userId) ? "" : userId);
        return URLPaserUtils.replaceUrl(result);
    }

    /**
     * 会话列表（置顶的在前，其余按最近消息时间），不会返回null
     */
    public List<IMConversation> getConversations() {
        List<IMConversation> list = new ArrayList<>();
        YWIMKit kit = IMHelper.getInstance().getIMKit();
        if (kit == null) {
            return list;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        for (YWConversation conversation : kit.getConversationService().getConversationList()) {
            IMConversation item = new IMConversation();
            if (conversation.getConversationBody() instanceof YWP2PConversationBody) {
                IYWContact contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
                item.targetAvater = contact == null ? null : contact.getAvatarPath();
            }
            item.targetUserName = IMRemarks.getInstance().getShowName(conversation);
            item.latestContent = conversation.getLatestContent();
            item.latestTime = format.format(new Date(conversation.getLatestTimeInMillisecond()));
            list.add(item);
        }
        return list;
    }

    /**
     * 所有单聊会话对方的IM账号，按每次请求最多查询的个数分批
     */
    public List<String[]> getConversationUserIdBatches() {
        List<String> userIds = new ArrayList<>();
        YWIMKit kit = IMHelper.getInstance().getIMKit();
        if (kit != null) {
            for (YWConversation conversation : kit.getConversationService().getConversationList()) {
                String userId = getUserId(conversation);
                if (!TextUtils.isEmpty(userId) && !userIds.contains(userId)) {
                    userIds.add(userId);
                }
            }
        }
        List<String[]> batches = new ArrayList<>();
        for (int start = 0; start < userIds.size(); start += MAX_TARGET_COUNT) {
            List<String> part = userIds.subList(start, Math.min(start + MAX_TARGET_COUNT, userIds.size()));
            batches.add(part.toArray(new String[part.size()]));
        }
        return batches;
    }
}
