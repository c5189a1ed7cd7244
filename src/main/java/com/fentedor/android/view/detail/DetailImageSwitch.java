/*
 * Adapts the image switcher to course photos: each entry shows its middle-size picture URL and no
 * title or subtitle, since both of those hooks return null.
 */
package com.fentedor.android.view.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.fentedor.android.entity.resbody.GetCourseDetailResBody;
import com.fentedor.android.view.image.BaseImageSwitcher;

public class DetailImageSwitch extends BaseImageSwitcher<GetCourseDetailResBody.PhotoObj> {

    public DetailImageSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DetailImageSwitch(Context context) {
        super(context);
    }

    @Override
    public String getUrlString(GetCourseDetailResBody.PhotoObj data) {
        // The entry must be non-null, because its field is read directly.
        return data.middlePic;
    }

    @Override
    public String getTitle(GetCourseDetailResBody.PhotoObj data) {
        return null;
    }

    @Override
    public String getSubTitle(GetCourseDetailResBody.PhotoObj data) {
        return null;
    }
}
