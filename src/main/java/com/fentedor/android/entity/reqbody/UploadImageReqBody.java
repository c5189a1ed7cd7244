/*
 * Store id, photo data string and file name for an image upload, with the version preset.
 */
package com.fentedor.android.entity.reqbody;

public class UploadImageReqBody {
	
	public String storeId;

	public String photoData;

	public String fileName;
	
	public String eduVersionNumber = "2.4.0";
}
