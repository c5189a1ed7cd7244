/*
 * Holds leave records, each with a name, begin and end times, duration, content, record id and a
 * valid flag; the constructor creates the list as an empty ArrayList.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;
import java.util.List;

public class LeaveHistoryResBody {
    public List<LeaveInfo> childrenLeaveRecordList;
    public LeaveHistoryResBody() {
        this.childrenLeaveRecordList = new ArrayList<LeaveInfo>();
    }
    public static class LeaveInfo{
        public String name;
        public String beginTime;
        public String endTime;
        public String duration;
        public String content;
        public String leaveRecordId;
        public String valid;
    }
}
