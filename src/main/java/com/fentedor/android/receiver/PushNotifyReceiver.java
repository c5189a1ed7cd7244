/*
 * Turns a push broadcast into a page jump. It reads the JSON in the "pushContent" extra, takes its
 * "url", appends a launchFlag parameter and hands the result to URLBridge.
 */
package com.fentedor.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fentedor.android.bridge.URLBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送相关广播接收器
 */
public class PushNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            intent.getStringExtra("content");
            intent.getStringExtra("title");
            String pushContent = intent.getStringExtra("pushContent");
            if (TextUtils.isEmpty(pushContent)) {
                return;
            }
            JSONObject json = new JSONObject(pushContent);
            Log.e(getClass().getSimpleName(), "received");
            // getString throws JSONException when "url" is absent; that lands in the catch below,
            // which skips the jump and only logs.
            String url = json.getString("url");
            // Picks the separator so the flag joins any existing query: "page?id=1" becomes
            // "page?id=1&launchFlag=268435456", and "page" becomes "page?launchFlag=268435456".
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "launchFlag=" + Intent.FLAG_ACTIVITY_NEW_TASK;
            Log.e("xg", "jump url===>" + url);
            URLBridge.get().bridge(context, url);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("xg", "exception==>" + e.getMessage());
        }
    }

}
