/* Stand-in for the Tencent XG push SDK (not obtainable here): only the members this app calls. */
package com.tencent.android.tpush;

/**
 * Result of a push operation such as registering.
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
