/*
 * Requests store videos; the user field here is named useId, so code that fills it must use that
 * name.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 园区视频
 */
public class GetOnlineVideoReq {

    public String storeId;
    public String useId;
    public String eduVersionNumber = "2.4.0";
}
