/*
 * Carries the list of selected photo path strings and reports its size, counting a null list as
 * zero.
 */
package com.fentedor.android.photoup.photopick.mediastorecontrol;

import java.util.ArrayList;

/**
 * 相册预览用户操作事件
 * 
 *
 */
public class PhotoAddRemoveEvent {

	private ArrayList<String> mSelectedPhotoList;

	public PhotoAddRemoveEvent(ArrayList<String> selectedPhotoList) {
		mSelectedPhotoList = selectedPhotoList;
	}

	public int getSize() {
		return mSelectedPhotoList == null ? 0 : mSelectedPhotoList.size();
	}
}
