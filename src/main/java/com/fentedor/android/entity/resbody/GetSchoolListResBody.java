/*
 * Serializable holder for school entries, each a schoolId and a name, in a list the constructor
 * creates empty.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;
import java.util.ArrayList;

public class GetSchoolListResBody implements Serializable {
    public ArrayList<SchoolInfo> schoolList;

    public GetSchoolListResBody() {
        this.schoolList = new ArrayList<SchoolInfo>();
    }

    public static class SchoolInfo implements Serializable {
        public String schoolId;
        public String name;
    }

}
