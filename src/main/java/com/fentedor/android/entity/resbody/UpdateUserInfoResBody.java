/*
 * Carries headImg as its only field.
 */
package com.fentedor.android.entity.resbody;

/**
 * 修改头像
 * */
public class UpdateUserInfoResBody {
	public String headImg;
}
