/*
 * Adapts home-page advertisements to the generic image switcher: each slide uses the
 * advertisement's image field as its URL and has no title or subtitle.
 */
package com.fentedor.android.view.main;

import android.content.Context;

import com.fentedor.android.entity.resbody.GetHomeDataResBody;
import com.fentedor.android.view.image.BaseImageSwitcher;

public class ParentMainImageSwitch extends BaseImageSwitcher<GetHomeDataResBody.Advertisement> {

    public ParentMainImageSwitch(Context context) {
        super(context);
    }

    @Override
    public String getUrlString(GetHomeDataResBody.Advertisement data) {
        return data.image;
    }

    @Override
    public String getTitle(GetHomeDataResBody.Advertisement data) {
        // Title and subtitle are both null for every advertisement.
        return null;
    }

    @Override
    public String getSubTitle(GetHomeDataResBody.Advertisement data) {
        return null;
    }
}
