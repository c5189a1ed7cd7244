/*
 * Sends single-field updates of the active child's profile to the UPDATE_CHILDREN_INFO service.
 * Each public method builds a request body through create. create fills the store, child and user
 * ids from MemoryCache. The method then sets an updateType code and the value, and sendRequest
 * dispatches it through the owning activity behind a loading dialog. The caller's callback
 * receives the response. One request updates one field, so changing several fields takes several
 * calls.
 */
package com.fentedor.android.photoup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.RequesterFactory;
import com.qualerel.netframe.WebService;
import com.fentedor.android.R;
import com.fentedor.android.entity.reqbody.UpdateChildrenInfoReqBody;
import com.fentedor.android.fragment.BaseFragmentActivity;
import com.fentedor.android.net.http.DialogConfig;
import com.fentedor.android.utils.Base64Encoder;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.webservice.EduParamter;

import java.io.ByteArrayOutputStream;

public class UpdateChildrenInfo {
	/**
	 * These codes go into updateType and tell the service which field updateValue replaces.
	 */
	public static final String UPDATE_PHOTO = "1";//头像
	public static final String UPDATE_GRADE = "2";//年级
	public static final String UPDATE_SCHOOL = "3";//学校
	public static final String UPDATE_ADDRESS = "4";//家庭住址
	public static final String UPDATE_RELATIONSHIP = "5";//与学生的关系
	public static final String UPDATE_EXCEPT = "6";//小孩期望学校
	public static final String UPDATE_SEX = "7";//小孩性别
	public static final String UPDATE_BIRTHDAY = "8"; //小孩生日
	public static final String UPDATE_NAME = "9"; //小孩姓名
	/**
	 * The activity that sends requests and shows the loading dialog.
	 */
	private BaseFragmentActivity mActivity;

	public UpdateChildrenInfo(BaseFragmentActivity activity)
	{
		mActivity = activity;
	}

	/**
	 * 更新头像
	 *
	 * @param avatarPath
	 */
	public void updateAvatar(String avatarPath, IRequestCallback requestCallback) {
		// The file is decoded at full size with no sampling or rotation correction.
		Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
		if (null == bitmap) {
			// An undecodable file returns without sending a request, so the callback is never
			// invoked.
			return;
		}
		// Quality 100 keeps avatar detail, unlike the quality 60 used for other uploads.
		final int COMPRESS_QUALITY = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, baos);
		// The pixels can be recycled here because the JPEG bytes already sit in baos.
		bitmap.recycle();

		//添加请求体
		UpdateChildrenInfoReqBody req = this.create();
		req.updateType = UpdateChildrenInfo.UPDATE_PHOTO;
		req.storeId = MemoryCache.Instance.getAccount().storeId;
		// The avatar travels as Base64 JPEG text in the same string field as the other updates.
		req.updateValue = Base64Encoder.encode(baos.toByteArray());

		this.sendRequest(req, requestCallback);
	}

	/**
	 * @param sex
	 */
	public void updateSex(String sex, IRequestCallback requestCallback) {
		UpdateChildrenInfoReqBody req = this.create();
		req.updateType = UpdateChildrenInfo.UPDATE_SEX;
		// The value is passed through as given, with no check against allowed values.
		req.updateValue = sex;
		req.storeId = MemoryCache.Instance.getAccount().storeId;
		this.sendRequest(req, requestCallback);
	}

	public void updateBirthday(String birthday, IRequestCallback requestCallback) {
		UpdateChildrenInfoReqBody req = this.create();
		req.updateType = UpdateChildrenInfo.UPDATE_BIRTHDAY;
		req.updateValue = birthday;
		req.storeId = MemoryCache.Instance.getAccount().storeId;
		this.sendRequest(req, requestCallback);
	}

	/**
	 * #gradeId
	 *
	 * @param gradeId
	 */
	public void updateGrade(String gradeId, IRequestCallback requestCallback) {
		UpdateChildrenInfoReqBody req = this.create();
		req.updateType = UpdateChildrenInfo.UPDATE_GRADE;
		// The grade is sent by its id string, not by a display name.
		req.updateValue = gradeId;
		req.storeId = MemoryCache.Instance.getAccount().storeId;
		this.sendRequest(req, requestCallback);
	}

	/**
	 * #relationName
	 *
	 * @param realationName
	 */
	public void updateRelation(String realationName, IRequestCallback requestCallback) {
		UpdateChildrenInfoReqBody req = this.create();
		req.updateType = UpdateChildrenInfo.UPDATE_RELATIONSHIP;
		req.updateValue = realationName;
		req.storeId = MemoryCache.Instance.getAccount().storeId;
		this.sendRequest(req, requestCallback);
	}

	public void updateExcept(String exceptSchool, IRequestCallback requestCallback) {
		UpdateChildrenInfoReqBody req = this.create();
		req.updateType = UpdateChildrenInfo.UPDATE_EXCEPT;
		req.updateValue = exceptSchool;
		req.storeId = MemoryCache.Instance.getAccount().storeId;
		this.sendRequest(req, requestCallback);
	}

	/**
	 * #school name
	 *
	 * @param schoolName
	 */
	public void updateSchool(String schoolName, IRequestCallback requestCallback) {
		UpdateChildrenInfoReqBody req = this.create();
		req.updateType = UpdateChildrenInfo.UPDATE_SCHOOL;
		req.updateValue = schoolName;
		req.storeId = MemoryCache.Instance.getAccount().storeId;
		this.sendRequest(req, requestCallback);
	}

	/**
	 * #address
	 *
	 * @param address
	 */
	public void updateAddress(String address, IRequestCallback requestCallback) {
		UpdateChildrenInfoReqBody req = this.create();
		req.updateType = UpdateChildrenInfo.UPDATE_ADDRESS;
		req.updateValue = address;
		req.storeId = MemoryCache.Instance.getAccount().storeId;
		this.sendRequest(req, requestCallback);
	}

	public void updateName(String name, IRequestCallback requestCallback) {
		UpdateChildrenInfoReqBody req = this.create();
		req.updateType = UpdateChildrenInfo.UPDATE_NAME;
		req.updateValue = name;
		req.storeId = MemoryCache.Instance.getAccount().storeId;
		req.storeId = MemoryCache.Instance.getAccount().storeId;
		this.sendRequest(req, requestCallback);
	}

	/**
	 * Fills the fields every update needs from the in-memory session. childrenId is null when no
	 * child is active, and the request is still built and sent.
	 */
	private UpdateChildrenInfoReqBody create() {
		UpdateChildrenInfoReqBody req = new UpdateChildrenInfoReqBody();
		req.storeId = MemoryCache.Instance.getAccount().storeId;
		// getActiveChild is read twice, so the null check and the id read come from the same
		// source object only if it does not change between calls.
		req.childrenId = MemoryCache.Instance.getActiveChild() == null ? null : MemoryCache.Instance.getActiveChild().childrenId;
		req.userId = MemoryCache.Instance.getMemberId();
		return req;
	}

	/**
	 * Binds the body to the UPDATE_CHILDREN_INFO endpoint. The factory decides how it is
	 * serialized.
	 */
	private Requester getRequester(UpdateChildrenInfoReqBody req) {
		Requester r = RequesterFactory.create(new WebService(EduParamter.UPDATE_CHILDREN_INFO), req);
		return r;
	}

	private void sendRequest(UpdateChildrenInfoReqBody req, IRequestCallback requestCallback) {
		// The dialog cannot be cancelled by the user, so it stays until the activity ends the
		// request.
		DialogConfig dialogConfig = new DialogConfig.Builder()
				.loadingMessage(R.string.loading_default).cancelable(false)
				.build();
		mActivity.sendRequestWithDialog(this.getRequester(req), dialogConfig, requestCallback);
	}
}
