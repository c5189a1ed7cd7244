/*
 * Response body holding the clientId string returned by the get-client-id service.
 */
package com.fentedor.android.device.entity.resbody;

/**
 * 获取 ClientId
 */

public class GetClientIdResBody {

    public String clientId;
}
