/*
 * One advertisement or notice entry, with location, display and redirect fields plus a version
 * range, all held as Strings.
 */
package com.fentedor.android.entity.object;

import java.io.Serializable;

public class AdvertisementObject implements Serializable {

	/**
	 * A fixed serialVersionUID stops Java from deriving the id from the class shape, so instances
	 * serialized earlier can still be read after fields are added.
	 */
	private static final long serialVersionUID = -8382730913718940191L;
	public String category;
    public String cityId;
    public String description;
    public String imageName;
    public String imageUrl;
    public String isTop;
    public String noticeUrlType;
    public String privinceId;
    public String redirectUrl;
    public String sortIndex;
    public String tag;
    public String title;
    public String versionBegin;
    public String versionEnd;
}
