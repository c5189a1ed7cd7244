package com.fentedor.android.jump.core.base;

import android.app.Activity;

/**
 * <p>
 * Title: BaseDispatcher
 * </p>
 * <p>
 * Description: 解析前的中间处理
 * </p>
 * <p>
 * @类的继承关系: 分发器只管把打开的Activity和传过去的参数准备好，而打开Activity，则有BaseParser的子类自己决定。
 *           不如这样：BaseDispatcher END Dispatcher START Dispatcher … … Dispatcher
 *           Activity START Parser a Parser b Parser c … Activity END Parser a
 *           Parser b Parser c …
 * @类描述: 子类只需要保证给定的parser能处理传过来的url data。 同时parser也可以是也可以拥有一堆子parser，但它只能处理url
 *        data或者告诉它剩下的需要它的子parser处理或者自己处理。
 */
public abstract class BaseDispatcher implements IDispatcher, IParser {
    /**
     * 当前需要处理的url地址
     */
    private String mUrl;

    @Override
    public String getDispatcherUrl() {
        return mUrl;
    }

    /**
     * Subclasses cache the path they dispatched on. It stays null until dispatch runs.
     */
    protected void setDispatcherUrl(String url) {
        mUrl = url;
    }

    @Override
    public boolean parse() {
        // A dispatcher never handles the jump itself; false tells the caller to try another way.
        return false;
    }

    @Override
    public void action(Activity context, Object params) {

    }

    /**
     * Dispatchers ignore leftover data because they split the URL in dispatch instead.
     */
    @Override
    public void setData(String[] data) {
    }
}
