/*
 * Holds the event names, the upload URLs and the keys for local settings. Each event URL is the
 * shared prefix followed by its event name, so renaming an event also changes where it is posted.
 * The preference file name and keys are the ones TrackUtil uses when it stores location fields and
 * the app start count.
 */
package com.qualerel.track;

// 静态常量
class TrackConstants {
    // 集团发送绿标事件都以这里开头
    static final String WIRELESS_TRACE_URL_PRE = "http://log.example/wireless/Trajectory/1/";

    // APP访问事件名称
    static final String START_APP_EVENT_NAME = "SDKStartData";
    // 页面浏览事件名称
    static final String PAGE_VIEW_EVENT_NAME = "SDKPageViewData";

    // 一般操作事件名称
    static final String COMMON_EVENT_NAME = "SDKSaveEventListData";

    // 资源事件名称
    static final String RESOURCE_EVENT_NAME = "SDKResourceData";

    // 会员类事件名称
    static final String MEMBER_EVENT_NAME = "SDKMemberData";

    // 订单类事件名称
    static final String ORDER_EVENT_NAME = "SDKOrderData";

    //下载类事件名称
    static final String DOWNLOAD_DATA_EVENT_NAME = "SDKSaveDownLoadData";

    // 错误上报
    static final String ERROR_DATA_EVENT_NAME = "SDKErrorData";

    // APP访问事件URL
    static final String START_APP_EVENT_URL = WIRELESS_TRACE_URL_PRE + START_APP_EVENT_NAME;
    // 页面浏览事件URL
    static final String PAGE_VIEW_EVENT_URL = WIRELESS_TRACE_URL_PRE + PAGE_VIEW_EVENT_NAME;
    // 一般操作事件URL
    static final String COMMON_EVENT_URL = WIRELESS_TRACE_URL_PRE + COMMON_EVENT_NAME;
    // 资源事件URL
    static final String RESOURCE_EVENT_URL = WIRELESS_TRACE_URL_PRE + RESOURCE_EVENT_NAME;
    // 会员类事件URL
    static final String MEMBER_EVENT_URL = WIRELESS_TRACE_URL_PRE + MEMBER_EVENT_NAME;
    // 订单类事件URL
    static final String ORDER_EVENT_URL = WIRELESS_TRACE_URL_PRE + ORDER_EVENT_NAME;
    //下载类事件URL
    static final String DOWNLOAD_DATA_EVENT_URL = WIRELESS_TRACE_URL_PRE + DOWNLOAD_DATA_EVENT_NAME;
    //页面名称校验地址
    static final String MATCH_PAGE_NAME_URL = "http://203.0.113.10:8013/biopenapi/pageNameVerify";
    // 错误上报
    static final String ERROR_DATA_EVENT_URL = WIRELESS_TRACE_URL_PRE +ERROR_DATA_EVENT_NAME;
    // APP轨迹相关信息存储
    static final String PREFERENCE_NAME = "track2_pre";
    /**
     * The four location keys are written together by TrackUtil.saveLocationInfo in one commit.
     */
    static final String PREFERENCE_KEY_PROVINCE = "track2_province";
    static final String PREFERENCE_KEY_CITY = "track2_city";
    static final String PREFERENCE_KEY_COUNTY = "track2_county";
    static final String PREFERENCE_KEY_COUNTRY = "track2_country";
    /**
     * Start count that TrackUtil.addStartTimes reads with a default of 0, increments and writes
     * back.
     */
    static final String PREFERENCE_KEY_START_TIMES = "track2_start_times";
}
