package com.fentedor.android.im.entity.obj;

////////////////////////////////////////////////////////////  如下定义服务端响应体内部模块
public class PluginsObj {

    /**
     * 插件类型
     */
    public String pluginType;

    /**
     * 插件名称
     */
    public String pluginName;

    /**
     * 跳转地址
     */
    public String pluginJumpUrl;

    /**
     * 图标URL
     */
    public String pluginIconUrl;

}
