/*
 * Runs an interceptor chain in front of one action: each exec resumes the chain at the next
 * interceptor, and the action fires once the list is empty. The list is consumed as it runs, so
 * the executor owns and empties the list passed in. Each interceptor's return value decides the
 * next step: 0 continues at once, -1 ends the chain for good, and any other value pauses it until
 * the interceptor calls exec or abort.
 */
package com.fentedor.android.bridge;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.fentedor.android.bridge.action.IAction;
import com.fentedor.android.bridge.core.model.BridgeData;
import com.fentedor.android.bridge.interceptor.Interceptor;

import java.util.List;

/**
 * <p/>
 * Function: 拦截器的执行器类，执行Action和起始拦截器<br />
 */
public final class BridgeExecutor {

    private Context mContext;
    private IAction mBaseAction;
    private List<Interceptor> mInterceptors;
    private BridgeData mBridgeData;
    private int mInterceptorFlag;

    /**
     * <p/> 构造Action执行器<br />
     * One：构造器仅包内可见，不对外公开<br />
     *
     * @param action       Action实例
     * @param interceptors 执行拦截器的集合
     * @param data         Action执行数据
     */
    BridgeExecutor(Context context, IAction action, List<Interceptor> interceptors, BridgeData data) {
        this.mContext = context;
        this.mBaseAction = action;
        this.mInterceptors = interceptors;
        this.mBridgeData = data;
        // Starts at 1 so the first exec is not blocked; only -1 makes later exec calls return
        // early.
        this.mInterceptorFlag = 1;
    }

    /**
     * <p/>
     * Function: 执行拦截器<br />
     * One：此方法将从当前回调结果开始执行拦截器，请注意不要多次调用此方法<br />
     * Two：上一个拦截器返回-1时不再继续执行<br />
     * </p>
     */
    public void exec(Bundle bundle) {
        if (this.mInterceptorFlag == -1) {
            return;
        }
        if (bundle != null) {
            // Values handed back by a paused interceptor are merged into the shared data before
            // the chain resumes.
            this.mBridgeData.put(bundle);
        }
        this.loop();
    }

    /**
     * <p/>
     * Function:跳过剩余拦截器<br />
     * One:清空剩余拦截器并直接调用IAction类中actEvent方法<br />
     * </p>
     */
    public void abort() {
        // Emptying the list means no later exec can run an interceptor; the action runs whatever
        // the last interceptor returned.
        this.mInterceptors.clear();
        this.mBaseAction.actEvent(mContext, this.mBridgeData);
    }

    /**
     * <p/>
     * Function: 开启拦截器循环<br />
     * One：此方法主要逻辑中进行递归操作<br />
     */
    private void loop() {
        if (mInterceptors != null && !mInterceptors.isEmpty()) {
            Interceptor interceptor = mInterceptors.remove(0);
            // Null entries, which the interceptor factory can produce, and invalid interceptors
            // are skipped without changing the flag.
            if (interceptor == null || !interceptor.isValid()) {
                loop();
            } else {
                Log.i(URLBridge.TAG, "Interceptor " + interceptor.getClass().getSimpleName() + " started!");
                interceptor.setExecutor(this);
                this.mInterceptorFlag = interceptor.intercept(this.mContext, this.mBridgeData);
                // Each 0 recurses one level deeper, so a long run of continuing interceptors adds
                // one stack frame apiece.
                if (this.mInterceptorFlag == 0) {
                    loop();
                }
            }
        } else {
            mBaseAction.actEvent(mContext, mBridgeData);
        }
    }
}
