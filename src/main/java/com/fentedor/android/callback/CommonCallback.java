package com.fentedor.android.callback;

/**
 * 通用回调接口
 *
 */
public interface CommonCallback<T> {
    /**
     * 执行回调
     * @param t
     */
    void execute(T t);
}
