/*
 * Callback for the remarks lookup, delivering the list of remark entries or a bare error.
 */
package com.fentedor.android.im.listener;

import com.fentedor.android.im.entity.obj.IMUserRemarkModel;

import java.util.List;

public interface IMRemarksListener {

    void onSuccess(List<IMUserRemarkModel> remarkList);

    void onError();

}
