/*
 * Holds a page of teacher comments: page and row totals as strings, a CountStruct with good,
 * middle and bad counts and label tallies, and the comment list, which the constructor creates
 * empty.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;
import java.util.List;

public class QueryClassTeacherCommentsResBody {

    public String totalPageCount;
    public String totalRowCount;
    public CountStruct countStruct;
    public ArrayList<CommentObj> queryClassTeacherCommentList;

    public QueryClassTeacherCommentsResBody(){
        queryClassTeacherCommentList = new ArrayList<CommentObj>();
    }
    public static class CountStruct{

        public String goodCount;
        public String middleCount;
        public String badCount;
        public List<CommentLabelObj> commentLabelList;
    }


    public static class CommentLabelObj {
        public String labelId;
        public String textDesc;
        public String name;
        public String count;

        /**
         * Arguments come text first, then id, and name and count stay null. Example: ("Kind", "7")
         * gives labelId "7" and textDesc "Kind". There is no no-argument constructor.
         */
        public CommentLabelObj(String textDesc, String lableId) {
            this.labelId = lableId;
            this.textDesc = textDesc;
        }
    }
    public static class CommentObj{
        public String commentId;
        public String classId;
        public String parentId;
        public String parentMobile;
        public String childImgUrl;
        public String teacherId;
        public String teacherName;
        public String star;
        public String starDesc;
        public String comment;
        public String commentTime;
    }
}
