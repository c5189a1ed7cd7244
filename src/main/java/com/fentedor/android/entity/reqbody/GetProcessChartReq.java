/*
 * Requests a child's progress chart for a store, a user and that user's type.
 */
package com.fentedor.android.entity.reqbody;

public class GetProcessChartReq {

    public String userId;   //用户Id
    public String storeId;  //园区Id
    public String childrenId;   //孩子ID
    public String userType; //老师或家长
    public String eduVersionNumber = "2.4.0";

}
