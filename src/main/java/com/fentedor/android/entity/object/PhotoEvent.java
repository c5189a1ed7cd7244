/*
 * Carries a new photo URL as the payload of an update event.
 */
package com.fentedor.android.entity.object;

/**
 * 更新孩子头像的event bundle对象
 */
public class PhotoEvent {
	public String photoUrl;
}
