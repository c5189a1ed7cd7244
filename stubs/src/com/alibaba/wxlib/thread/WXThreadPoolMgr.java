/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.wxlib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public class WXThreadPoolMgr {

    private static final WXThreadPoolMgr sInstance = new WXThreadPoolMgr();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static WXThreadPoolMgr getInstance() {
        return sInstance;
    }

    public void doAsyncRun(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
