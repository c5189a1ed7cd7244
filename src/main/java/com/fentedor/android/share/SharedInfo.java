/*
 * Supplies the share library with its app key and one settings map for each of six platforms:
 * WeChat, WeChat Moments, WeChat Favorite, Sina Weibo, QQ and short message. Each method builds a
 * new HashMap on every call. Id and SortId are numbered 1 to 6 in that order, and flags are stored
 * as the strings "true" or "false". Credential values are kept as Base64 text and decoded each
 * time a map is built.
 */
package com.fentedor.android.share;

import com.qualerel.lib.core.encode.base64.Base64;
import com.qualerel.share.utils.SharePlatformRegistration;

import java.util.HashMap;

public class SharedInfo implements SharePlatformRegistration {

	/**
	 * 设置一个通用的ShareSDK的appkey
	 */
	@Override
	public String shareSDKAppKey() {
		// The key is Base64-decoded on each call rather than kept in a field.
		return Base64.decode("MTZiOTcyOWFmYzg1MQ==");
	}

	@Override
	public HashMap<String, Object> wechatRegistrationInfo() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// Id and SortId carry the same number in each map of this class.
		hashMap.put("Id", "1");
		hashMap.put("SortId", "1");
		hashMap.put("AppId", Base64.decode("d3gzOWJjMTAwOTVlOGZiM2Zh"));
		hashMap.put("AppSecret", Base64
				.decode("MzNhZmNlODZiNTc1OTk0MzNiNjI5ZjkxNzY0MzRmMmM="));
		hashMap.put("BypassApproval", "false");
		hashMap.put("Enable", "true");

		return hashMap;
	}

	@Override
	public HashMap<String, Object> wechatMomentsRegistrationInfo() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		hashMap.put("Id", "2");
		hashMap.put("SortId", "2");
		// Moments reuses the same AppId and AppSecret text as the WeChat map, and the Favorite map
		// does the same.
		hashMap.put("AppId", Base64.decode("d3gzOWJjMTAwOTVlOGZiM2Zh"));
		hashMap.put("AppSecret", Base64
				.decode("MzNhZmNlODZiNTc1OTk0MzNiNjI5ZjkxNzY0MzRmMmM="));
		hashMap.put("BypassApproval", "false");
		hashMap.put("Enable", "true");

		return hashMap;
	}

	@Override
	public HashMap<String, Object> wechatFavoriteRegistrationInfo() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		hashMap.put("Id", "3");
		hashMap.put("SortId", "3");
		hashMap.put("AppId", Base64.decode("d3gzOWJjMTAwOTVlOGZiM2Zh"));
		hashMap.put("AppSecret", Base64
				.decode("MzNhZmNlODZiNTc1OTk0MzNiNjI5ZjkxNzY0MzRmMmM="));
		// Unlike the other two WeChat maps, this one has no BypassApproval entry.
		hashMap.put("Enable", "true");

		return hashMap;
	}

	@Override
	public HashMap<String, Object> sinaRegistrationInfo() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		hashMap.put("Id", "4");
		hashMap.put("SortId", "4");
		// Sina uses an AppKey plus AppSecret and a RedirectUrl instead of an AppId.
		hashMap.put("AppKey", Base64.decode("MzEbKOUlGpT8EX=="));
		hashMap.put("AppSecret", Base64
				.decode("ZTZiOWU4YzVlYWEwOGMwYmViOWY4NTczNWM2YzJjYjg="));
		hashMap.put("RedirectUrl", "http://share.example/public/redirect/");
		hashMap.put("ShareByAppClient", "false");
		hashMap.put("Enable", "true");

		return hashMap;
	}

	@Override
	public HashMap<String, Object> qqRegistrationInfo() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		hashMap.put("Id", "5");
		hashMap.put("SortId", "5");
		hashMap.put("AppId", Base64.decode("MTEwNTcwODAyNQ=="));
		hashMap.put("AppKey", Base64.decode("aGP8A5eVrdhjNAFuYjB7qb=="));
		hashMap.put("ShareByAppClient", "false");
		hashMap.put("Enable", "true");

		return hashMap;
	}

	@Override
	public HashMap<String, Object> shortMessageRegistrationInfo() {
		// The short-message map holds only its ordering and Enable, with no credentials.
		final HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("Id", "6");
		hashMap.put("SortId", "6");
		hashMap.put("Enable", "true");
		return hashMap;
	}

}
