/*
 * Callback for a user info lookup: a non-null response on success and nothing on error.
 */
package com.fentedor.android.im.listener;

import android.support.annotation.NonNull;

import com.fentedor.android.im.entity.resbody.IMInfoResBody;

public interface IMUserInfoListener {

    void onSuccess(@NonNull IMInfoResBody imInfoResBody);

    void onError();

}
