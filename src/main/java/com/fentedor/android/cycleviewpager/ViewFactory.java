/*
 * Builds a banner page by inflating the banner layout, taking its Fresco image view and starting
 * to load the given URL into it.
 */
package com.fentedor.android.cycleviewpager;

import android.content.Context;
import android.view.LayoutInflater;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentedor.android.R;

/**
 * 图片工厂工具类。
 * 
 */
public class ViewFactory {

    /**
     * 获取ImageView视图的同时加载显示url
     * 
     * @param context
     * @param url
     * @return
     */
    public static SimpleDraweeView getImageView(Context context, String url) {
        // The layout is inflated without a parent, so its root layout params are dropped, and the
        // method returns the inner image view rather than the root.
        SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(context)
                .inflate(R.layout.view_banner, null).findViewById(R.id.fresco_img);
        imageView.setImageURI(url);
        return imageView;
    }
}
