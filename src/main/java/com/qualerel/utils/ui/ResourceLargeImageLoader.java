/*
 * Sets large image resources as an ImageView source, a View background or a Window background, all
 * through decodeLargeImageDrawable. On API 21 and later it loads through Resources.getDrawable and
 * turns an OutOfMemoryError into a null drawable. Below API 21 it decodes the raw stream with
 * BitmapUtils and wraps the result in a BitmapDrawable.
 */
package com.qualerel.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * description: 超大资源图片加载管理类
 * 在 API 21 以下，资源图片通过BitmapFactory.decodeStream解析
 *
 * Link:{@link BitmapUtils#decodeBitmapFromStream(Context, int)}
 */
public final class ResourceLargeImageLoader {

	public static void loadImageViewSrc(ImageView imageView, int resourceId) {
		imageView.setImageDrawable(decodeLargeImageDrawable(imageView.getContext(), resourceId));
	}

	public static void loadViewBackground(View view, int backgroundResId) {
		Drawable mDrawable = decodeLargeImageDrawable(view.getContext(), backgroundResId);
		// View.setBackground only exists from API 16, so older releases use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(mDrawable);
		} else {
			view.setBackgroundDrawable(mDrawable);
		}
	}

	public static void loadWindowBackground(Window window, int resId) {
		window.setBackgroundDrawable(decodeLargeImageDrawable(window.getContext(), resId));
	}

	public static Drawable decodeLargeImageDrawable(Context context, int resourceId) {
		if (Build.VERSION.SDK_INT >= 21) {
			Drawable d = null;
			try {
				d = context.getResources().getDrawable(resourceId, null);
			} catch (OutOfMemoryError e) {
			}
			return d;
		} else {
			return new BitmapDrawable(context.getResources(), BitmapUtils.decodeBitmapFromStream(context, resourceId));
		}
	}
	public static Bitmap decodeLargeImageBitmap(Context context, int resourceId) {
		Drawable bmd = decodeLargeImageDrawable(context, resourceId);
		// Drawables that aren't BitmapDrawable, such as shapes, give null.
		return (bmd != null && bmd instanceof BitmapDrawable) ? ((BitmapDrawable) bmd).getBitmap() : null;
	}
}
