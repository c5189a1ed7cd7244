/*
 * Identifies whose contact list to fetch by child, user and store, plus the user type.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获取通讯录 请求类对象
 */
public class ContactListReq {

    public String childrenId;
    public String userId;   //用户Id
    public String storeId;  //园区Id
    public String userType; //用户类型，分老师和家长
    public String eduVersionNumber = "2.4.0";

}
