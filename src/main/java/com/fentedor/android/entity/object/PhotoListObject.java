/*
 * One photo entry with its date, file name, description and CDN URL, all held as Strings.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;

/**
 * 关联【全部显示】按钮
 */
public class PhotoListObject implements Serializable {
    public String photoData;    //拍摄日期
    public String fileName; //图片名称
    public String photoDesc;    //图片描述
    public String photoUrl; //cdn图片地址
}
