/*
 * Response for the remarks request: a list of remark entries, one per returned IM account.
 */
package com.fentedor.android.im.entity.resbody;

import com.fentedor.android.im.entity.obj.IMUserRemarkModel;

import java.util.ArrayList;

public class GetIMUserRemarksResBody {

    /**
     * 返回的数据对象集合
     */
    public ArrayList<IMUserRemarkModel> getIMUserRemarkModel;

}
