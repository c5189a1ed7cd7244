/*
 * Models a message thread: each MomentMessageObject pairs the author's UserInfoObject and
 * MessageInfoObject with a list of ReplyMessageInfoObject replies, and each reply adds a
 * ReplyInfoObject naming the message and user it answers. The outer list and each reply list are
 * created empty by their constructors. The nested types are Serializable; the outer class is not.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMomentMessageResBody {

    public ArrayList<MomentMessageObject> momentMessageList;

    public GetMomentMessageResBody(){
        momentMessageList = new ArrayList<MomentMessageObject>();
    }
    public static class UserInfoObject implements Serializable{
        public String userId;
        public String userName;
        public String userPhotoUrl;

    }

    public static class MessageInfoObject implements Serializable{
        public String messageId;
        public String messageContent;
        public String messageTime;
        /**
         * canDelete is a string flag, not a boolean.
         */
        public String canDelete;
    }

    public static class ReplyInfoObject implements Serializable{
        public String replyToMessageId;
        public String replyToUserId;
        public String replyToUserName;
        public String replyToUserPhotoUrl;
    }
    public static class MomentMessageObject implements Serializable {

        public UserInfoObject userInfo;
        public MessageInfoObject messageInfo;
        public ArrayList<ReplyMessageInfoObject> replyMessageList;

        public MomentMessageObject() {
            replyMessageList = new ArrayList<ReplyMessageInfoObject>();
        }

    }

    /**
     * A reply has no list of its own, so the model is two levels deep: top-level messages and
     * their direct replies.
     */
    public static class ReplyMessageInfoObject implements Serializable{
        public UserInfoObject userInfo;
        public MessageInfoObject messageInfo;
        public ReplyInfoObject replyInfo;
    }
}
