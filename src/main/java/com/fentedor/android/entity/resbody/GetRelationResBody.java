/*
 * Holds relation names, each wrapped in a Serializable RelationInfo, in a list the constructor
 * creates empty.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRelationResBody {
    public ArrayList<RelationInfo> relationNameList;

    public GetRelationResBody() {
        this.relationNameList = new ArrayList<RelationInfo>();
    }



    public static class RelationInfo implements Serializable {
        public String relationName;
    }
}
