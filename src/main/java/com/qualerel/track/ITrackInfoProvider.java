package com.qualerel.track;

/**
 * Implemented by the host app. InfoProviderWrapper tolerates a null provider and substitutes "" or
 * false.
 */
public interface ITrackInfoProvider {

    /**
     * 返回app应用名称。
     *
     * @return app应用名称。
     */
    String appKey();

    /**
     * 返回app渠道号。
     *
     * @return app渠道号。
     */
    String subKey();

    /**
     * 返回app应用版本号。
     *
     * @return app应用版本号。
     */
    String version();

    /**
     * 返回app渠道号。
     *
     * @return app渠道号。
     */
    String channelKey();

    /**
     * 返回app来源参数。
     *
     * @return app来源参数。
     */
    String refId();

    /**
     * 返回用户登录成功后的会员Id，未登录为空字符串。
     *
     * @return 用户登录成功后的会员Id，未登录为空字符串。
     */
    String externalMemberId();

    /**
     * 返回client标识。
     *
     * @return client标识。
     */
    String clientId();

    /**
     * 返回推送设备向数据服务平台注册,返回的唯一设备标识。
     *
     * @return 推送设备向数据服务平台注册,返回的唯一设备标识。
     */
    String pushToken();

    /**
     * 返回推送类型。
     *
     * @return 推送类型。
     */
    String pushType();

    /**
     * 是否开启本地设置的push服务。
     *
     * @return 是否开启本地设置的push服务。
     */
    boolean isLocalPushEnabled();

    /**
     * 返回定位经度。
     *
     * @return 定位经度。
     */
    double longitude();

    /**
     * 返回定位纬度。
     *
     * @return 定位纬度。
     */
    double latitude();

    /**
     * 返回定位获取国家。
     *
     * @return 定位获取国家。
     */
    String country();

    /**
     * 返回定位获取省名称。
     *
     * @return 定位获取省名称。
     */
    String province();

    /**
     * 返回定位获取城市名称。
     *
     * @return 定位获取城市名称。
     */
    String city();

    /**
     * 返回定位获取区县名称。
     *
     * @return 定位获取区县名称。
     */
    String county();

    /**
     * 是否需要进行页面名称校验。
     * @return 是否需要进行页面名称校验。
     */
    boolean needPageNameVerify();

}
