/*
 * One scheduling week, with start and end dates plus a code and a description.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;

/**
 * 排课周的信息
 */
public class WeekListObject implements Serializable {

    public String beginDate;
    public String endDate;
    public String weekCode;
    public String weekDesc;

}
