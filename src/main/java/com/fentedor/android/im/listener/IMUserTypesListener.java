/*
 * Callback for the user-types lookup, delivering the list of relationship entries or a bare error.
 */
package com.fentedor.android.im.listener;

import com.fentedor.android.im.entity.obj.IMUserTypesModel;

import java.util.List;

public interface IMUserTypesListener {

    void onSuccess(List<IMUserTypesModel> userTypesModelList);

    void onError();

}
