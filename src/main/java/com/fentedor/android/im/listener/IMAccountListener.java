/*
 * Callback for an IM account lookup: onSuccess gets a non-null result, and onError carries no
 * details.
 */
package com.fentedor.android.im.listener;

import android.support.annotation.NonNull;

import com.fentedor.android.im.entity.resbody.IMAccountResBody;

public interface IMAccountListener {

    void onSuccess(@NonNull IMAccountResBody imAccountResBody);

    void onError();

}
