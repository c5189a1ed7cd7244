/*
 * Request body for posting a rated comment about a child, with labels attached as LabelObj id and
 * name pairs.
 */
package com.fentedor.android.entity.reqbody;

import java.util.ArrayList;

public class AddCommentReqBody {
    public String eduVersionNumber = "2.4.0";
    public String childId; // 孩子Id
    public String comment; //评论内容
    public String storeId; //园区Id
    public String star; //星星数
    public String classId;
    public String teacherId;//老师Id
    public String parentId; //用户Id
    /**
     * Starts null; assign a list before adding LabelObj entries to it.
     */
    public ArrayList<LabelObj> commentLabelList; //标签

    public static class LabelObj {
        public String labelId;
        public String name;

        public LabelObj(String labelId, String name) {
            this.labelId = labelId;
            this.name = name;
        }
    }
}
