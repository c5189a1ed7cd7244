/*
 * Callback for requests that report only success or failure, with no payload.
 */
package com.fentedor.android.im.listener;

public interface IMRequestListener {

    void onSuccess();

    void onError();

}
