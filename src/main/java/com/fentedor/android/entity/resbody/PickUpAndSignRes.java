/*
 * Holds pick-up and sign-in data grouped by class: each ChildrenClass lists ChildrenInfo, and each
 * child has operate entries, parents and labels. getAllIds and getAllAvailableIds walk the classes
 * to build comma-separated id strings, and updateChildInfo swaps one child's operate list in
 * place. All three read childrenClassList, which has no initializer, so it must be set before any
 * of them is called.
 */
package com.fentedor.android.entity.resbody;

import android.text.TextUtils;

import com.fentedor.android.utils.EduUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 接送,签到
 */
public class PickUpAndSignRes {

    public String isShowTopRightButton;
    public TopRightButton topRightButton;
    public Operate easyOperate;

    public ArrayList<ChildrenClass> childrenClassList;

    /**
     * The field initializer gives every new instance this fixed string; any later assignment
     * replaces it.
     */
    public String eduVersionNumber = "2.5.0";

    /**
     * Joins each class's children through ChildrenInfo.toString, which returns childrenId, then
     * drops the trailing comma. Example: classes holding 3 and 5, then none, then 8 give "3,5,8";
     * with no children at all the result is the empty string.
     */
    public String getAllIds(){
        StringBuilder sb = new StringBuilder();
        for(ChildrenClass cc: childrenClassList){
            if(EduUtils.getListSize(cc.childrenList) == 0) continue;
            String ls = TextUtils.join(",", cc.childrenList);
            sb.append(ls).append(",");
        }
        if(sb.length() == 0) return "";
        return sb.substring(0, sb.length()-1);
    }


    /**
     * Keeps a child only if its first operate entry has isCanOperate equal to "1"; later entries
     * are never checked. Example: X with "1", Y with "0" and Z with no entries give "X". Putting
     * the constant first keeps a null isCanOperate from throwing.
     */
    public String getAllAvailableIds(){
        StringBuilder sb = new StringBuilder();
        for(ChildrenClass cc: childrenClassList){
            if(EduUtils.getListSize(cc.childrenList) == 0) continue;
            for(ChildrenInfo ci: cc.childrenList){
                if(EduUtils.getListSize(ci.operateList) > 0 && ci.operateList.get(0) != null &&
                        "1".equals(ci.operateList.get(0).isCanOperate)){
                    sb.append(ci.childrenId).append(",");
                }
            }
        }
        if(sb.length() == 0) return "";
        return sb.substring(0, sb.length()-1);
    }

    // Replaces the operate list of the first child with the given id
    public void updateChildInfo(String childrenId, List<OperateInfo> operateList){
        // Does nothing when no child matches. Because it returns on the first match, a child with
        // the same id in a later class keeps its old list. The list is stored by reference, not
        // copied.
        if(EduUtils.getListSize(childrenClassList) > 0){
            for(ChildrenClass cc: childrenClassList){
                if(EduUtils.getListSize(cc.childrenList) > 0){
                    for(ChildrenInfo ci: cc.childrenList){
                        // Each child checked must have a non-null childrenId, since equals is
                        // called on it; a null argument simply never matches.
                        if(ci.childrenId.equals(childrenId)){
                            ci.operateList = operateList;
                            return;
                        }
                    }
                }
            }
        }
    }

    public static class ChildrenClass {
        public String classOpenId;
        public String classOpenName;
        public List<ChildrenInfo> childrenList;
    }

    public static class ChildrenInfo {
        public String childrenId;
        public String photoUrl;
        public String name;
        public String classOpenId;
        public String classOpenName;
        public List<OperateInfo> operateList;
        public List<Parent> parentsList;

        public List<Label> personalityLabelList;
        /**
         * getAllIds depends on this returning childrenId, so changing it changes the joined
         * string.
         */
        @Override
        public String toString() {
            return childrenId;
        }
    }

    public static class OperateInfo {
        public String operateFlag;
        public String isCanOperate;
        public String operateBgColor;
        public String operateDesc;
        public String operateDescColor;
    }



    public static class Parent {
        public String parentsName;
        public String parentsId;
        public String relationName;
        public String mobile;
    }

    public static class Label {
        public String labelName;
    }

    public static class Operate{
        public String operateFlag;
        public String operateDesc;
        public String operateDirection;
    }
    public static class TopRightButton {
        public String receiveType;
        public String buttonTitle;
    }
}
