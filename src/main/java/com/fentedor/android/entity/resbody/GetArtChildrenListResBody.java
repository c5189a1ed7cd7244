/*
 * Art class children list response. artChildrenClassList is created empty in the constructor,
 * while easyOperate stays null until set; ArtEasyOperate carries an operation flag, direction and
 * description.
 */
package com.fentedor.android.entity.resbody;

import com.fentedor.android.entity.object.ChildrenClassInfoObject;

import java.util.ArrayList;

/**
 * 获取艺术班孩子列表返回体
 * 
 *
 */
public class GetArtChildrenListResBody {
	
	public ArtEasyOperate easyOperate;
	
	public static class ArtEasyOperate{
		public String operateFlag;
		public String operateDirection;
		public String operateDesc;
	}
	
	public ArrayList<ChildrenClassInfoObject> artChildrenClassList;
	
	public GetArtChildrenListResBody()
	{
		this.artChildrenClassList = new ArrayList<ChildrenClassInfoObject>();
	}

}
