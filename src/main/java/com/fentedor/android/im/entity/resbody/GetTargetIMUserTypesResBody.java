/*
 * Response for the user-types request: a list of IM account, relationship id and type entries.
 */
package com.fentedor.android.im.entity.resbody;

import com.fentedor.android.im.entity.obj.IMUserTypesModel;

import java.util.ArrayList;

public class GetTargetIMUserTypesResBody {

    /**
     * Im账号参数集合对象
     */
    public ArrayList<IMUserTypesModel> getIMUserTypesModel;

}
