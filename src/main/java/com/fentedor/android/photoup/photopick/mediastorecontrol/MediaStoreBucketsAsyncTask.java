/*
 * Groups the device's external-storage images into albums on a background thread and returns the
 * list on the main thread. The query sorts newest first, so the first row seen for a bucket id
 * becomes its cover and later rows only raise its count. A LinkedHashMap keeps albums in the order
 * of their newest image. The listener is held weakly: once it has been collected it gets no
 * result.
 */
package com.fentedor.android.photoup.photopick.mediastorecontrol;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.ImageColumns;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 后台查询系统相册的目录（bucket）：每个目录一项，封面是目录里最新的一张，张数为目录里的图片数
 */
public class MediaStoreBucketsAsyncTask extends AsyncTask<Void, Void, List<MediaStoreBucket>> {

    public interface MediaStoreBucketsResultListener {
        void onBucketsLoaded(List<MediaStoreBucket> buckets);
    }

    private static final String[] BUCKETS_PROJECTION = {ImageColumns.BUCKET_ID,
            ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATA};

    /**
     * Each call starts a new task; the private constructor makes this the only way in.
     */
    public static void execute(Context context, MediaStoreBucketsResultListener listener) {
        new MediaStoreBucketsAsyncTask(context, listener).execute();
    }

    private final Context mContext;
    private final WeakReference<MediaStoreBucketsResultListener> mListener;

    private MediaStoreBucketsAsyncTask(Context context, MediaStoreBucketsResultListener listener) {
        // Only the application context is kept, so the running task holds no activity.
        mContext = context.getApplicationContext();
        mListener = new WeakReference<MediaStoreBucketsResultListener>(listener);
    }

    @Override
    protected List<MediaStoreBucket> doInBackground(Void... params) {
        LinkedHashMap<String, MediaStoreBucket> buckets = new LinkedHashMap<String, MediaStoreBucket>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStoreCursorHelper.MEDIA_STORE_CONTENT_URI,
                    BUCKETS_PROJECTION, null, null, ImageColumns.DATE_ADDED + " desc");
            if (cursor != null) {
                // If the projection lacks a column, this throws instead of returning -1.
                int idColumn = cursor.getColumnIndexOrThrow(ImageColumns.BUCKET_ID);
                int nameColumn = cursor.getColumnIndexOrThrow(ImageColumns.BUCKET_DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndexOrThrow(ImageColumns.DATA);
                while (cursor.moveToNext()) {
                    String id = cursor.getString(idColumn);
                    // Example: rows for buckets A, B, A give A (cover from the first A row, count
                    // 2), then B (count 1).
                    MediaStoreBucket bucket = buckets.get(id);
                    if (bucket == null) {
                        // The first (newest) image of a bucket is its cover; the bucket starts
                        // with a count of one.
                        buckets.put(id, new MediaStoreBucket(id, cursor.getString(nameColumn), cursor.getString(dataColumn)));
                    } else {
                        bucket.capacityUp();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A null cursor or a query with no rows gives an empty list.
        return new ArrayList<MediaStoreBucket>(buckets.values());
    }

    @Override
    protected void onPostExecute(List<MediaStoreBucket> buckets) {
        MediaStoreBucketsResultListener listener = mListener.get();
        if (listener != null) {
            listener.onBucketsLoaded(buckets);
        }
    }
}
