/*
 * Holds receive records, a teacher list, an isLeave flag string and a track start time; neither
 * list is created here, so both are null until assigned.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;

public class ReceiveMessageListRes {
    public ArrayList<Receive> receiveList;
    public ArrayList<Teacher> teacherList;//老师列表
    public String isLeave;
    public String trackstarttime;


    public static class Teacher {
        public String teacherName ;
        public String teacherId ;
        public String teacherMobile ;
    }

    public static class Receive {
        public String receiveFlag;
        public String receiveDateTime;
        public String punchPhotoUrl;
        public String messageTitle;
        public String messageTitleColor;
        public String messageIcon;
        public String messageContent;
    }
}
