/*
 * Requests the photo list of one child in one store.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 关联【全部显示】按钮 需要请求类对象
 */
public class GetChildPhotoListReqBody {
    public String childrenId;
    public String storeId;
    public String eduVersionNumber = "2.4.0";
}
