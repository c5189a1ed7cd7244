package com.fentedor.android.device.entity.reqbody;

/**
 * get clientId 请求类
 */

public class GetClientIdReqBody {

    /**
     * Request field that carries the device profile string for getclientid.
     */
    public String deviceProfile;

}
