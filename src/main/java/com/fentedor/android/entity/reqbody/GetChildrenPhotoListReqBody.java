/*
 * Requests a child's album in one store, with the favorite flag held as a String.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 孩子相册请求类对象
 */
public class GetChildrenPhotoListReqBody {

    public String storeId;  //园区Id
    public String childrenId;   //孩子Id
    public String isFavorite;   //是否收藏
    public String eduVersionNumber = "2.4.0";

}
