/* Stand-in for the Alibaba OpenIM SDK (not obtainable here): only the members this app calls. */
package com.alibaba.mobileim;

import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Session state of one account: login state and connection listeners.
 */
public class YWIMCore {

    private volatile YWLoginState mLoginState = YWLoginState.idle;
    private final List<IYWConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();

    YWIMCore() {
    }

    public YWLoginState getLoginState() {
        return mLoginState;
    }

    void setLoginState(YWLoginState state) {
        mLoginState = state;
    }

    public void addConnectionListener(IYWConnectionListener listener) {
        if (listener != null && !mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(IYWConnectionListener listener) {
        mConnectionListeners.remove(listener);
    }
}
