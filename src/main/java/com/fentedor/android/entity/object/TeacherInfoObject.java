/*
 * A teacher's id, mobile number and name, kept Serializable so the object can be passed whole.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;

public class TeacherInfoObject implements Serializable {

    public String teacherId; // id
    public String teacherMobile; // 电话
    public String teacherName; // name

}
