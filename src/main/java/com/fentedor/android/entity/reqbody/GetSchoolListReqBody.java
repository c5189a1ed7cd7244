/*
 * Requests schools by school name within a store.
 */
package com.fentedor.android.entity.reqbody;

public class GetSchoolListReqBody {

    public String schoolName;
    public String storeId;
    public String eduVersionNumber = "2.4.0";

}
