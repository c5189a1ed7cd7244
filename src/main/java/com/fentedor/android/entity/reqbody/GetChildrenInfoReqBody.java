package com.fentedor.android.entity.reqbody;

/**
 * 孩子作息、生长记录  详情
 */
public class GetChildrenInfoReqBody {

    /**
     * Unlike most request bodies here, this one carries no userType.
     */
    public String userId;   //用户Id
    public String storeId;  //园区Id
    public String childrenId;   //孩子Id
    public String eduVersionNumber = "2.4.0";

}
