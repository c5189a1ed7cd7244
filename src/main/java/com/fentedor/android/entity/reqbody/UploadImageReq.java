/*
 * Store id, image data string and file name for a teacher avatar upload.
 */
package com.fentedor.android.entity.reqbody;

/**
 * 老师修改个人信息，上传头像照片请求体
 * 
 */
public class UploadImageReq {

	
	public String storeId;

	public String photoData;

	public String fileName;
	
	public String eduVersionNumber = "2.4.0";
}
