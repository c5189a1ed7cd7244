/*
 * Holds one summary per message type, with its count, latest title and content and an isNewMessage
 * flag, all strings; the list is null until assigned.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;

public class MessageSummaryRes {
    public ArrayList<MessageInfo> messageSummaryList;

    public static class MessageInfo {
        public String messageType;
        public String messageTypeDesc;
        public String messageTypeIcon;
        public String messageNewCount;
        public String messageReceiveTime;
        public String messageTitle;
        public String messageContent;
        public String isNewMessage;

        /**
         * Equality and hashCode use messageType alone, so two summaries of the same type match
         * even when their counts or text differ, and indexOf finds the existing entry for a type.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MessageInfo that = (MessageInfo) o;

            if (messageType != null ? !messageType.equals(that.messageType) : that.messageType != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return messageType != null ? messageType.hashCode() : 0;
        }
    }
}
