/*
 * Holds one picture record as public string fields and is Serializable, so a record can be written
 * out whole through Java serialization.
 */
package com.fentedor.android.photoup.show.entity;

import java.io.Serializable;

/**
 * 图鉴展示
 */
public class ImagePictureObject implements Serializable{

   public String imageUrl;
   public String userName;
   public String good;
   public String mediumImgUrl;
   public String smallImageUrl;
   public String imgId;
   public String imgName;
   public String viewCount;
   public String sceneryId;
   public String createTime;
   public String imgDesc;
   public String isCheck;
   public String imgUser;


}
