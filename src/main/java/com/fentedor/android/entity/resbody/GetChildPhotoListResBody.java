/*
 * Child photo list response: total and favorite counts as strings, then the photo groups. The
 * constructor creates the group list empty, and each ChildrenPhotoObject creates its own empty
 * photoList, so both levels can be appended to without null checks.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;
import java.util.ArrayList;

public class GetChildPhotoListResBody {
	
	/**
	 * 全部照片数量
	 */
	public String allCount;
	
	/**
	 * 精彩照片 数量
	 */
	public String favCount;
	
	public ArrayList<ChildrenPhotoObject> chilerenPhotoList;	
	
	/**
	 * One photo with its id, URLs, date, title and favorite flag.
	 */
	public static class PhotoObject implements Serializable
	{
		public String photoId;
		public String photoDesc;
		public String photoUrl;
		public String photoUrlSmall;
		public String photoDate;
		public String photoTitle;
		public String favorite;
	}
	
	public static class ChildrenPhotoObject implements Serializable
	{
		public String groupDesc;	
		public String countDesc;		
		public ArrayList<PhotoObject> photoList = new ArrayList<PhotoObject>();
	}
	
	public GetChildPhotoListResBody()
	{
		this.chilerenPhotoList = new ArrayList<ChildrenPhotoObject>();
	}
}
