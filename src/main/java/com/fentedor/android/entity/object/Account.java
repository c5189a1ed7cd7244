/*
 * Account data for the signed-in user. Account, ChildInfo and TeacherInfo all implement
 * Serializable, so the whole object can go through Java serialization. Children are held in
 * childrenList and a teacher's stores in teacherInfo; both stay null until assigned. Every value
 * is a String, including ids, flags and the radius threshold, so callers must parse any value they
 * need as a number.
 */
package com.fentedor.android.entity.object;

import com.fentedor.android.entity.resbody.GetTeacherInfoResBody;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户账号信息
 */
public class Account implements Serializable {
    public String memberId;     //用户ID
    public String userId;      //用户ID
    public String storeId;  //当前选中园区Id
    public String userType; //登录类型 0-家长 1-老师
    public String userRealName; //用户真实姓名
    public String userPhotoUrl; //用户头像url
    public String address;  //家庭地址
    public String externalMemberId; //外部用户id
    public String mobile;   //手机号
    public String parentType;   //家长类型
    public String isSignedUp;   //是否已经签约
    public String teacherType;   //当前老师类型
    public String imDisplayName;
    public String radiusThreshold;  //园区区域判定阈值
    public ArrayList<ChildInfo> childrenList;
    public TeacherInfo teacherInfo;

    public static class ChildInfo implements Serializable {
        public String childrenId;
        public String firstRecordDate;
        public String name;
        public String photoUrl;
        public String relationName;
        public String sex;
        public String birthday;
        public String imDisplayName;
        public String activity;
        public String storeName;
    }

    public static class TeacherInfo implements Serializable {
        /**
         * Serializing an Account also serializes this list, which succeeds only if each StoreObj
         * element is itself Serializable.
         */
        public ArrayList<GetTeacherInfoResBody.StoreObj> storeList; //老师的园区数据
    }
}
