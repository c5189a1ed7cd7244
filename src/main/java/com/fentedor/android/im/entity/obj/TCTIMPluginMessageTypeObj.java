/*
 * Models the content of a custom IM plugin message, where messageType separates plugin messages
 * from action tips and the meaning of detail and price shifts with that type, as their comments
 * note.
 */
package com.fentedor.android.im.entity.obj;

import java.io.Serializable;

/**
 * IM插件
 */
public class TCTIMPluginMessageTypeObj implements Serializable {

    /**
     * Value of messageType for plugin messages; TYPE_ACTION_TIP is the other expected value.
     */
    public static final String TYPE_GREET_MESSAGE = "GreetMessage";

    public static final String TYPE_ACTION_TIP = "ActionTip";

    /**
     * 消息类型  GreetMessage:插件类消息  ActionTip:动作消息
     */
    public String messageType;

    /**
     * 消息标题
     */
    public String title;

    /**
     * 消息内容（对于插件类消息来说，是视频的播放次数，如2000000，需自行转换）
     */
    public String detail;

    /**
     * 图标链接（可能为空，如果为空时无需显示图标）
     */
    public String iconURL;

    /**
     * 点击消息体内部链接跳转的地址
     */
    public String jumpURL;

    /**
     * 对于插件类消息，价格就是真实价格（...元），对于动作消息来说，价格为（价格：...元）
     */
    public String price;

    /**
     * 项目标签（对于投票、游学来说，尤其特殊。如为空，则项目标签区域不显示）
     */
    public String projectTag;

    /**
     * 消息的唯一ID，可能为某项资源Id（如课程ID，投票问卷名称）或者某一类应用属性（如套量课）
     */
    public String resourceId;

}
