/*
 * Holds grade entries, each an id and a name, in a list the constructor creates empty; GradeInfo
 * is Serializable but the outer class is not.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGradeListResBody {

    public ArrayList<GradeInfo> gradeList;

    public GetGradeListResBody() {
        this.gradeList = new ArrayList<GradeInfo>();
    }
    public static class GradeInfo implements Serializable {
        public String gradeId;
        public String name;
    }
}
