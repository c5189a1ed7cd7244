/*
 * Constants shared by photo upload code: request codes for image detail, album and camera, an
 * image count limit and a flow threshold.
 */
package com.fentedor.android.photoup;

public abstract class BasePhotoUploadEntity {
	public static final int IMAGE_DETAIL_CODE = 101; //toImageDetail
	public static final int IMAGE_REQUEST_CODE = 102; //fromAlbum
	public static final int CAMERA_PHOTO = 103; //fromCamera
	
	public static final int MAX_IMAGE_NUM = 10; //上传图片最大数量
	
	public static final int FLOW_ALERT = 1000; //上传提示流量超过1M
	
}
