/*
 * Holds the photo picker's state across screens: the ordered selection with no duplicates, the
 * limit, photo descriptions, the current album's images and an upload cursor. Each real add or
 * remove posts an event on the default EventBus. Uploads walk the selection in order, and a photo
 * counts as uploaded once the cursor has passed it.
 */
package com.fentedor.android.photoup.photopick.mediastorecontrol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 相册选图控制器：已选图片（路径或网址，按选择顺序）、最多张数、每张图的描述、
 * 逐张上传的进度，以及相册当前目录里的全部图片。
 * 在界面间传递时可序列化，也可转成 JSON（字段都不为空）。
 */
public class PhotoController implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 下一张要上传的图在已选列表里的位置 */
    public int mUploadIndex = 0;

    private int mMaxNum;
    private ArrayList<String> mSelectedPhotoList = new ArrayList<String>();
    private ArrayList<String> mBucketImagesList = new ArrayList<String>();
    private HashMap<String, String> mPhotoDesMap = new HashMap<String, String>();

    public PhotoController(int maxNum) {
        mMaxNum = maxNum;
    }

    public int getMaxNum() {
        return mMaxNum;
    }

    /** 已选张数 */
    public int getCurrentSize() {
        return mSelectedPhotoList.size();
    }

    public ArrayList<String> getselectedPhotoList() {
        return mSelectedPhotoList;
    }

    public boolean isSelected(String path) {
        return mSelectedPhotoList.contains(path);
    }

    public boolean capacityFull() {
        // Because this uses >=, a limit of 0 or less reports full from the start.
        return mSelectedPhotoList.size() >= mMaxNum;
    }

    /**
     * 选中一张图（已选的不会重复加入），并通知相册页刷新计数
     */
    public void addImage(String path) {
        // The limit is not checked here; callers must check capacityFull themselves.
        if (!mSelectedPhotoList.contains(path)) {
            mSelectedPhotoList.add(path);
            EventBus.getDefault().post(new PhotoAddRemoveEvent(mSelectedPhotoList));
        }
    }

    /**
     * 取消选中一张图，并通知相册页刷新计数
     */
    public void removeImage(String path) {
        // Removing a path that is not selected posts no event.
        if (mSelectedPhotoList.remove(path)) {
            EventBus.getDefault().post(new PhotoAddRemoveEvent(mSelectedPhotoList));
        }
    }

    /**
     * 依次取出下一张要上传的图；都取完了返回 null
     */
    public String getNextUpPhoto() {
        if (mUploadIndex < mSelectedPhotoList.size()) {
            // Post-increment returns the current photo and moves the cursor on. Example: with
            // three photos selected, calls return items 0, 1 and 2, then null.
            return mSelectedPhotoList.get(mUploadIndex++);
        }
        return null;
    }

    /** 从第一张重新上传 */
    public void resetUploadIndex() {
        mUploadIndex = 0;
    }

    /**
     * 图的上传状态文字：已交给上传的为“已上传”，其余为“未上传”
     */
    public String getPhotoUpStateTxt(String path) {
        int index = mSelectedPhotoList.indexOf(path);
        // Example: with selection [a, b, c] after two getNextUpPhoto calls, the cursor is 2, so a
        // and b read as uploaded, while c and unselected paths read as not.
        return (index >= 0 && index < mUploadIndex) ? "已上传" : "未上传";
    }

    /**
     * 相册当前目录的全部图片（替换上一个目录的）
     */
    public void addBucketImagesAll(ArrayList<String> images) {
        mBucketImagesList.clear();
        if (images != null) {
            mBucketImagesList.addAll(images);
        }
    }

    public ArrayList<String> getBucketImagesList() {
        return mBucketImagesList;
    }

    /** 图在当前目录里的位置，不在时为 -1 */
    public int getBucketPosition(String path) {
        return mBucketImagesList.indexOf(path);
    }

    public String getPhotoDes(String path) {
        return mPhotoDesMap.get(path);
    }

    public void putPhotoDes(String path, String des) {
        mPhotoDesMap.put(path, des);
    }
}
