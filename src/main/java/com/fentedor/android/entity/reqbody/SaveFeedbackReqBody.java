/*
 * Fields for submitting user feedback with content, contact details and attached photos. The
 * constructor creates photoList empty; each PhotoInfo holds the photo data as a string plus a file
 * name and URL.
 */
package com.fentedor.android.entity.reqbody;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveFeedbackReqBody {
	public String storeId;
	public String userId;
	public String userRealName;
	public String imDisplayName;
	public String userType;
	public String mobile;
	public String content;
	

	public String eduVersionNumber = "2.4.0";

	public ArrayList<PhotoInfo> photoList;
	
	public SaveFeedbackReqBody(){
		this.photoList = new ArrayList<PhotoInfo>();
	}
	
	/**
	 * Serializable, unlike SaveFeedbackReqBody itself.
	 */
	public static class PhotoInfo implements Serializable{
		public String photoData;
		public String fileName;
		public String photoUrl;
	}

}
