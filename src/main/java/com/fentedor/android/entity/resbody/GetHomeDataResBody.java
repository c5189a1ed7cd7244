/*
 * Holds home screen data: a template code, an introduce URL, and module and advert lists that the
 * constructor creates empty.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;
import java.util.ArrayList;

public class GetHomeDataResBody implements Serializable {
	
	public String templateCode; 
	public String introduceUrl;
	public ArrayList<ModuleInfo> moduleList;
	public ArrayList<Advertisement> advertList;
	
	public GetHomeDataResBody(){
		this.moduleList = new ArrayList<ModuleInfo>();
		this.advertList = new ArrayList<Advertisement>();
	}
	public static class ModuleInfo implements Serializable{
		public String moduleType;
		public String moduleTitle;
		public String moduleIcon;
		public String moduleUrl;
		public String cornerImgUrl;
		public String markId;
		public String markType;
	}
	
	/**
	 * Advertisement, unlike ModuleInfo, does not implement Serializable, so Java serialization of
	 * the outer object only succeeds while advertList is empty.
	 */
	public static class Advertisement  {
		public String image;
		public String name;
		public String url;
	}
}
