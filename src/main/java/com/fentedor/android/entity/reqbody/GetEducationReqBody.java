/*
 * Identifies a user, user type and store for an education data request.
 */
package com.fentedor.android.entity.reqbody;

public class GetEducationReqBody {
    public String userId; // 用户Id
    public String storeId;  //园区Id
    public String userType;
    public String eduVersionNumber = "2.4.0";
}
