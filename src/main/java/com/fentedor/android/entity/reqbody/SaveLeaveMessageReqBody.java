/*
 * Fields for posting a message on a child's record: reply target fields replyToMessageId and
 * replyToUserId, plus the poster's type and name.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 家长完成留言
 */
public class SaveLeaveMessageReqBody {
	public String storeId;
	public String userId;
	public String childrenId;
	public String teacherId;
	public String recordType;
    public String recordId;
    public String messageContent;
    public String recordDate;
   
    public String replyToMessageId;
    public String replyToUserId;
    public String userType;
    public String userName;
	

	public String eduVersionNumber = "2.4.0";
}
