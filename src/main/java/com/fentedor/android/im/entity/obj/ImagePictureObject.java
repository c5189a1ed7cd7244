/*
 * Carries one picture record: ids, large, medium and small image URLs, counters, description,
 * uploader and creation time. Every field is a String, so the like and view counts need parsing
 * and isCheck holds "0" or "1"; being Serializable lets it go into an Intent or Bundle.
 */
package com.fentedor.android.im.entity.obj;

import java.io.Serializable;

public class ImagePictureObject implements Serializable {

    /**
     * 图片编号
     */
    public String imgId;

    /**
     * 景点ID
     */
    public String sceneryId;

    /**
     * 大图路径
     */
    public String imageUrl;

    /**
     * 中图路径
     */
    public String mediumImgUrl;

    /**
     * 小图路径
     */
    public String smallImageUrl;

    /**
     * 点赞数
     */
    public String good;

    /**
     * 阅读量
     */
    public String viewCount;

    /**
     * 图片说明
     */
    public String imgDesc;

    /**
     * 上传用户编号
     */
    public String imgUser;

    /**
     * 图片命名
     */
    public String imgName;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 用户名称
     */
    public String userName;

    /**
     * 是否已经点赞：0：未点赞   1：已点赞
     */
    public String isCheck;

}
