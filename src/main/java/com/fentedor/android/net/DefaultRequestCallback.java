/*
 * Base request callback that turns failures into toasts: transport errors show the ErrorInfo
 * description and business errors show the response description. Success does nothing, so callers
 * override onSuccess for their own handling.
 */
package com.fentedor.android.net;

import android.content.Context;

import com.qualerel.netframe.IRequestCallback;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.utils.UiKit;

public class DefaultRequestCallback extends IRequestCallback {
	protected Context mContext;
	public DefaultRequestCallback(Context context) {
		mContext = context;
	}

	@Override
	public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
	}

	@Override
	public void onError(ErrorInfo errInfo, RequestInfo requestInfo) {
		showToast(errInfo.getDesc());
	}

	@Override
	public void onBizError(JsonResponse response, RequestInfo requestInfo) {
		showToast(response.getRspDesc());
	}

	/**
	 * Toasts use the context given at construction.
	 */
	protected void showToast(String msg) {
		UiKit.showToast(msg, mContext);
	}
}
