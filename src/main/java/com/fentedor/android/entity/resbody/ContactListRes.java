/*
 * Contact list grouped by the first spelling letter: each GroupContact holds a spellFirst key and
 * its Contact entries, each with an id, name and photo URL.
 */
package com.fentedor.android.entity.resbody;

import java.util.ArrayList;

/**
 * 通讯录联系人列表
 * 
 */
public class ContactListRes {
	
	public ArrayList<GroupContact> relationList;
	
	public static class GroupContact
	{
		public String spellFirst;
		public ArrayList<Contact> relationGroupList;
	}
	
	public static class Contact 
	{
		public String userId;
		public String name;
		public String photoUrl;
	}


}
