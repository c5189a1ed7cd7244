/*
 * Sends framework requests and manages one loading dialog shared by all of them. request records
 * every key. When a DialogConfig is given, request also tracks the key with its cancelable flag,
 * shows the dialog and wraps the listener so the key is released when the response arrives. The
 * dialog closes only once no tracked key remains. Manually cancelling the dialog cancels the keys
 * in mCancelKeys, and cancelRequest and cancelAllRequest also release dialog keys.
 */
package com.fentedor.android.net.http;

import android.content.Context;

import com.qualerel.netframe.IRequestListener;
import com.qualerel.netframe.Requester;
import com.qualerel.netframe.TaskWrapper;
import com.qualerel.netframe.WrapperFactory;
import com.qualerel.netframe.entity.CancelInfo;
import com.qualerel.netframe.entity.ErrorInfo;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.RequestInfo;
import com.fentedor.android.R;
import com.fentedor.android.dialog.LoadingDialog;
import com.fentedor.android.utils.LogCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpService {
    private Context mContext;
    /**
     * Every key sent through request; entries are removed only by cancelAllRequest.
     */
    private List<String> mRequestKeys;
    private TaskWrapper mHttpTasker;
    private final String mLoadingText;
    private LoadingDialog mDialog;
    /**
     * Keys of requests holding the dialog open, mapped to their cancelable flag; the dialog is
     * dismissed when this map becomes empty.
     */
    private Map<String, Boolean> mDialogRequestKeys;
    /**
     * Keys cancelled together when the user cancels the dialog.
     */
    private List<String> mCancelKeys;

    public HttpService(Context context) {
        mContext = context;
        mRequestKeys = new ArrayList<>();
        // Each cancelable key is dropped from the dialog map and cancelled, then the list is
        // cleared so the same keys are not cancelled again.
        mDialog = new LoadingDialog(context) {

            @Override
            protected void onManualCancel() {
                super.onManualCancel();

                for (String key : mCancelKeys) {
                    mDialogRequestKeys.remove(key);
                    cancelRequest(key);
                }
                mCancelKeys.clear();
            }

        };
        mDialog.setCanceledOnTouchOutside(false);
        mDialogRequestKeys = Collections.synchronizedMap(new HashMap<String, Boolean>());
        mCancelKeys = Collections.synchronizedList(new ArrayList<String>());
        mLoadingText = context.getString(R.string.loading_public_default);
        mHttpTasker = WrapperFactory.createForeground();
    }

    /**
     * Returns the requester's key so the caller can cancel it later; a null requester sends
     * nothing and returns null.
     */
    public String request(Requester requester, DialogConfig config, IRequestListener listener) {
        String requestKey = null;

        if (requester != null) {
            requestKey = requester.key();

            mRequestKeys.add(requestKey);
            if (config == null) {
                mHttpTasker.sendRequest(requester, listener);
            } else {
                // The key enters the dialog map before the request is sent, so the wrapped
                // listener can always find it to release.
                mDialogRequestKeys.put(requestKey, config.cancelable());

                showDialog(config, requestKey);
                mHttpTasker.sendRequest(requester, new DefaultLoadingListener(listener));
            }
        }

        return requestKey;
    }

    public void cancelRequest(String requestKey) {
        mHttpTasker.cancelRequest(requestKey);
        releaseDialogKey(requestKey);
    }

    /**
     * Dismisses only when this key was tracked and was the last one. For example, with A and B
     * holding the dialog, releasing A leaves it open and releasing B closes it.
     */
    private void releaseDialogKey(String requestKey) {
        if (mDialogRequestKeys.remove(requestKey) != null && mDialogRequestKeys.isEmpty()) {
            mDialog.dismiss();
        }
    }

    public void cancelAllRequest() {
        if (mRequestKeys == null || mRequestKeys.isEmpty()) {
            return;
        }

        for (String key : mRequestKeys) {
            mHttpTasker.cancelRequest(key);
            releaseDialogKey(key);
        }
        mRequestKeys.clear();
    }

    /**
     * Uses the config's message resource when it is positive, otherwise the default loading text.
     */
    public void showDialog(DialogConfig config, String requestKey) {
        int msgRes = config.loadingMessage();

        mDialog.setLoadingText(msgRes > 0 ? mContext.getResources().getString(msgRes) : mLoadingText);

        // A non-cancelable request empties the cancel list, so a manual cancel can no longer stop
        // earlier cancelable requests.
        if (config.cancelable()) {
            mCancelKeys.add(requestKey);
        } else {
            mCancelKeys.clear();
        }
        // A dialog already showing stays as it is for a cancelable request but is locked by a
        // non-cancelable one; a new dialog takes this config's flag.
        if (mDialog.isShowing()) {
            if (!config.cancelable()) {
                mDialog.setCancelable(false);
                mDialog.showFlag();
            }
        } else {
            mDialog.setCancelable(config.cancelable());
            mDialog.show();
        }

    }

    /**
     * A null key dismisses the dialog unconditionally; otherwise the dialog closes only when no
     * tracked key is left.
     */
    public void dismissLoadingDialog(String requestKey) {
        if (requestKey == null) {
            mDialog.dismiss();
        } else {
            mDialogRequestKeys.remove(requestKey);
            if (mDialog != null && (mDialogRequestKeys.isEmpty())) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Success, business error and error each release the dialog key before forwarding to the
     * wrapped listener. Cancellation is only forwarded, because cancelRequest and cancelAllRequest
     * release those keys.
     */
    private class DefaultLoadingListener implements IRequestListener {
        private final IRequestListener mListener;

        public DefaultLoadingListener(IRequestListener listener) {
            mListener = listener;
        }

        @Override
        public void onSuccess(JsonResponse response, RequestInfo requestInfo) {
            LogCat.e("--- request ---", String.format("onSuccess [%s] !!!", requestInfo.getServiceName()));

            dismissLoadingDialog(requestInfo.getRequestKey());
            if (mListener != null) {
                mListener.onSuccess(response, requestInfo);
            }
        }

        @Override
        public void onCanceled(CancelInfo cancelInfo) {
            if (mListener != null) {
                mListener.onCanceled(cancelInfo);
            }
        }

        @Override
        public void onBizError(JsonResponse response, RequestInfo requestInfo) {
            LogCat.e("--- request ---", String.format("onBizError [%s] !!!", requestInfo.getServiceName()));

            dismissLoadingDialog(requestInfo.getRequestKey());
            if (mListener != null) {
                mListener.onBizError(response, requestInfo);
            }
        }

        @Override
        public void onError(ErrorInfo errInfo, RequestInfo requestInfo) {
            LogCat.e("--- request ---", String.format("onError [%s] !!!", requestInfo.getServiceName()));

            dismissLoadingDialog(requestInfo.getRequestKey());
            if (mListener != null) {
                mListener.onError(errInfo, requestInfo);
            }
        }
    }
}
