package com.fentedor.android.entity.reqbody;

/**
 * 习惯养成
 */
public class GetChildrenHabitListReqBody {

    public String userId;//用户id
    public String storeId;//园区Id
    public String userType; //用户类型
    public String childrenId;//孩子ID
    /**
     * recordDate is text, and this class does not check its format.
     */
    public String recordDate;//记录日期
    public String eduVersionNumber = "2.4.0";

}
