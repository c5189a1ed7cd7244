/*
 * Base class for user interceptors that inspect a BridgeData before dispatch and return a pass,
 * interrupt or block status. A configured name and value are bound through bindName and bindValue.
 * An executor set with setExecutor receives exec or abort calls, through which an interceptor that
 * blocked continues or stops the dispatch. Without an executor, both calls do nothing.
 */
package com.fentedor.android.bridge.interceptor;

import android.content.Context;
import android.os.Bundle;

import com.fentedor.android.bridge.BridgeExecutor;
import com.fentedor.android.bridge.core.model.BridgeData;

@SuppressWarnings("unused")
public abstract class Interceptor {
    public static final int FLAG_INTERCEPTOR_INTERRUPT = -1; //拦截后，终止事件分发的状态
    public static final int FLAG_INTERCEPTOR_PASS = 0; //通过拦截器，继续使用事件分发的状态
    public static final int FLAG_INTERCEPTOR_BLOCK = 1; //阻止分发事件中，正在进行异步操作的状态

    /**
     * Hold the name and value handed to bindName and bindValue; they are public and are not read
     * anywhere in this class.
     */
    public String mName;
    public String mValue;
    private BridgeExecutor mExecutor;

    public void bindName(String name){
        this.mName = name;
    }

    public void bindValue(String value){
        this.mValue = value;
    }

    public Interceptor() {
    }

    public void setExecutor(BridgeExecutor executor) {
        this.mExecutor = executor;
    }

    /**
     * 默认无数据继续执行
     */
    public void exec(){
        exec(null);
    }

    /**
     * 异常时可在此方法中继续执行，并带入其他数据，继续后续队列
     * @param bundle 拦截器异常时，需要携带其它数据继续通过时，需要在此传递Bundle
     */
    public void exec(Bundle bundle){
        if (mExecutor != null){
            mExecutor.exec(bundle);
        }
    }

    /**
     * 拦截器在拦截到异常时，可主动调取本方法终止继续执行
     */
    public void abort(){
        if (mExecutor != null){
            mExecutor.abort();
        }
    }

    /**
     * 校验当前拦截器在传递的时候是否有效
     * 由用户自定义是否通过当前拦截器
     * @return
     */
    public boolean isValid(){
        // Defaults to true; a subclass overrides it to decide whether this interceptor applies.
        return true;
    }

    /**
     * 该接口为供用户实现的拦截方法
     * @param context
     * @param data
     * @return 0 通过拦截器
     *         -1 终止拦截器以及当前事件
     *         1 继续执行后续逻辑（注意调用exec()方法，否则无法执行后续拦截器）
     */
    public abstract int intercept(Context context, BridgeData data);
}
