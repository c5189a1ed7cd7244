/*
 * Holds one conversation row: peer avatar and name, plus latest message text and time, all as
 * strings.
 */
package com.fentedor.android.im.entity;

public class IMConversation {

    /**
     * 聊天对方的头像
     */
    public String targetAvater;

    /**
     * 聊天对方的用户名
     */
    public String targetUserName;

    /**
     * 最近一条聊天的内容
     */
    public String latestContent;

    /**
     * 最近一条聊天的时间
     */
    public String latestTime;

}
