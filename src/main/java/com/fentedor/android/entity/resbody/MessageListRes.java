/*
 * Holds messages, each with id, title, content, receive time, introduce text and icon; messageList
 * is null until assigned.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;

public class MessageListRes {
    public ArrayList<MessageDetail> messageList;


    public static class MessageDetail {
        public String messageId;
        public String messageTitle;
        public String messageContent;
        public String messageReceiveTime;

        public String messageIntroduce;
        public String messageIcon;
    }
}
