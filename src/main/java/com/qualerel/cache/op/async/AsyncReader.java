/*
 * Reads a cache file's text off the caller's thread. Each readString call starts a new thread that
 * calls CacheHandler.read with the stored file and limit. It then posts the result to the main
 * looper, so the callback runs on the main thread.
 */
package com.qualerel.cache.op.async;

import android.os.Handler;
import android.os.Looper;

import com.qualerel.cache.CacheHandler;

import java.io.File;

/**
 * 在后台线程读取缓存文件，结果在主线程回调
 */
public class AsyncReader {

    private final File mFile;
    private final long mLimit;

    public AsyncReader(File file, long limit) {
        mFile = file;
        mLimit = limit;
    }

    public void readString(final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String value = CacheHandler.read(mFile, mLimit);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRead(value);
                    }
                });
            }
        }, "Cache-AsyncReader").start();
    }

    /**
     * 读取结果回调，内容不存在或已过期时为null
     */
    public interface Callback {
        void onRead(String value);
    }
}
