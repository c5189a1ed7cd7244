/*
 * Builds and posts status-bar notifications from one lazily created, shared instance. Tapping a
 * notification sends a broadcast to PushNotifyReceiver carrying the title, the text and the push's
 * custom content. Two private helpers turn a six-digit hex colour string into an opaque colour and
 * fill a 2×2 bitmap with it, falling back to a default colour.
 */
package com.fentedor.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.fentedor.android.R;
import com.fentedor.android.receiver.PushNotifyReceiver;

/**
 * 通知栏相关。
 */
public class TCNotificationBar {

    /**
     * volatile is required for the double-checked locking below, so other threads never see a
     * partly constructed instance.
     */
    private static volatile TCNotificationBar mInstance = null;


    public static TCNotificationBar getInstance() {
        if (null == mInstance) {
            synchronized (TCNotificationBar.class) {
                // A second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (null == mInstance) {
                    mInstance = new TCNotificationBar();
                }
            }
        }
        return mInstance;
    }

    private TCNotificationBar() {
    }


    private static String DEFAULT_TITLE = "安亲成长";

    /**
     * 通知栏显示普通样式
     *
     * @param pushContent   推送的自定义内容，点击通知后传给接收者
     * @param messageTitle  通知栏标题
     * @param messageContent  通知栏内容
     */
    public void createDefaultNotification(Context context, String pushContent, String messageTitle, String messageContent) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.logo);
        builder.setTicker(messageContent);
        builder.setContentTitle(messageTitle);
        builder.setContentText(messageContent);
        builder.setWhen(System.currentTimeMillis());
        // Only the default lights are used, so the notification brings no default sound or
        // vibration.
        builder.setDefaults(Notification.DEFAULT_LIGHTS);//设置默认通知
        builder.setAutoCancel(true);
        Intent intentnew = new Intent(context, PushNotifyReceiver.class);
        intentnew.putExtra("content", messageContent);
        intentnew.putExtra("title", messageTitle);
        intentnew.putExtra("pushContent", pushContent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest message's values.
        PendingIntent pendingInent = PendingIntent.getBroadcast(context, 0, intentnew, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingInent);
        Notification notification = builder.build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0: a new notification replaces the previous one instead of stacking.
        nm.notify(0, notification);
    }

    /**
     * 解析颜色字段，解析失败时返回默认颜色
     */
    private int getParseColor(int defaultColor, String sColor) {
        int color = defaultColor;
        if (!TextUtils.isEmpty(sColor)) {
            try {
                // "00ff00" becomes "#ff00ff00", opaque green. An eight-digit input yields ten hex
                // digits, parseColor throws, and the default is kept.
                color = Color.parseColor("#ff" + sColor);
            } catch (Exception e) {

            }
        }
        return color;
    }

    private Bitmap createColorBitmap(int defaultColor, String sColor) {
        // A 2×2 ARGB bitmap is filled with the one solid colour.
        Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        int color = getParseColor(defaultColor, sColor);
        bmp.eraseColor(color);
        return bmp;
    }
}
