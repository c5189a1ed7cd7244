/*
 * Singleton that builds and sends IM messages to a given user. It finds or creates a one-to-one
 * conversation through the kit held by IMHelper, then sends either plain text or a custom message
 * whose content is the JSON form of a plugin message object. It also holds plugin descriptors, as
 * a list and as a map keyed by message type, for other code to read. When the kit or conversation
 * is missing, nothing is sent and no error is reported.
 */
package com.fentedor.android.im;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.lib.model.message.Message;
import com.qualerel.lib.core.encode.json.JsonHelper;
import com.fentedor.android.im.entity.obj.PluginsObj;
import com.fentedor.android.im.entity.obj.TCTIMPluginMessageTypeObj;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * IMMessage
 */

public class IMMessage {

    private IMMessage() {
    }

    private static final String TAG = IMMessage.class.getSimpleName();

    public static IMMessage getInstance() {
        return ourInstance;
    }

    private static IMMessage ourInstance = new IMMessage();

    /**
     * Replaced as a whole by setPlugins; getPlugins hands out this same list object.
     */
    private ArrayList<PluginsObj> plugins = new ArrayList<>();

    public ArrayList<PluginsObj> getPlugins() {
        return plugins;
    }

    public void setPlugins(ArrayList<PluginsObj> plugins) {
        this.ourInstance.plugins = plugins;
    }

    /**
     * Keyed by message type; a second put for the same type replaces the first, and an unknown
     * type returns null.
     */
    private HashMap<Integer, PluginsObj> imPluginsMap = new HashMap<>();

    /**
     * 保存消息的modal
     *
     * @param messageType
     * @param pluginsObj
     */
    public void setPluginsMap(int messageType, PluginsObj pluginsObj) {
        this.imPluginsMap.put(messageType, pluginsObj);
    }

    public PluginsObj getPluginsByType(int messageType) {
        return imPluginsMap.get(messageType);
    }

    @NonNull
    private YWMessage getNewCustomMessage(String content, String tccMessageType) {
        YWCustomMessageBody messageBody = new YWCustomMessageBody();
        messageBody.setSummary(getSummary(tccMessageType));
        messageBody.setContent(content);
        Message message = (Message) YWMessageChannel.createCustomMessage(messageBody);
        if (isLocal(tccMessageType)) {
            message.setFrom("local");
        }
        return message;
    }

    /**
     * 发送文本内容
     *
     * @param userid   接收者id
     * @param contents 需要发送的内容
     */
    public void sendTextMessage(String userid, String contents) {
        // Null or empty text is dropped before any conversation lookup. The null callback means
        // the caller learns nothing about the send result.
        if (!TextUtils.isEmpty(contents)) {
            YWConversation conversation = getConversationByUserId(userid);
            if (conversation != null) {
                YWMessage message = YWMessageChannel.createTextMessage(contents);
                conversation.getMessageSender().sendMessage(message, 120, null);
            }
        }
    }

    /**
     * 所有自定义消息的发送，都通过该方法
     */
    public void sendCustomMessage(String userid, TCTIMPluginMessageTypeObj messageTypeObj) {
        if (messageTypeObj != null) {
            YWConversation conversation = getConversationByUserId(userid);
            if (conversation != null) {
                // The whole object is serialised as the content, and its messageType decides the
                // local marker.
                Message message = (Message) getNewCustomMessage(JsonHelper.getInstance().toJson(messageTypeObj), messageTypeObj.messageType);
                conversation.getMessageSender().sendMessage(message, 120, null);
            }
        }
    }


    private boolean isLocal(String tccMessageType) {
        // Only the exact, case-sensitive string GreetMessage counts as local; a null type gives
        // false.
        if ("GreetMessage".equals(tccMessageType)) {
            return true;
        }
        return false;
    }

    private String getSummary(String tccMessageType) {
        return "[提示]";
    }

    /**
     * 获取会话
     *
     * @param userId
     * @return
     */
    @Nullable
    public YWConversation getConversationByUserId(String userId) {
        // Returns null before init. Otherwise an existing conversation is reused, and a missing
        // one is created through the conversation creator.
        YWConversation conversation = null;
        YWIMKit kit = IMHelper.getInstance().getIMKit();
        if (kit != null && kit.getConversationService() != null) {
            conversation = kit.getConversationService().getConversationByUserId(userId);
            if (conversation == null) {
                //通过conversationCreater会话构建器来创建会话
                YWConversationCreater conversationCreater = kit.getConversationService().getConversationCreater();
                conversation = conversationCreater.createConversationIfNotExist(userId);
            }
        }
        return conversation;
    }

    @Nullable
    public YWConversation getConversationByConversationId(String conversationId) {
        YWIMKit kit = IMHelper.getInstance().getIMKit();
        if (kit != null && kit.getConversationService() != null) {
            return kit.getConversationService().getConversationByConversationId(conversationId);
        }
        return null;
    }

    /**
     * 一上来就发问候语
     *
     * @return
     */
    @NonNull
    public YWMessage getFirstMessage() {
        // Only messageType is set before serialising, and the message is built but not sent, so
        // the caller decides which conversation gets it.
        TCTIMPluginMessageTypeObj messageTypeObj = new TCTIMPluginMessageTypeObj();
        messageTypeObj.messageType = "GreetMessage";//问候语

        return getNewCustomMessage(JsonHelper.getInstance().toJson(messageTypeObj), messageTypeObj.messageType);
    }


}
