/*
 * Requests the menu for a user, child and store.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 获取菜单列表 请求类对象
 */
public class MenuListReq {

    public String userId;
    public String storeId;
    public String childrenId;
    public String eduVersionNumber = "2.4.0";

}
