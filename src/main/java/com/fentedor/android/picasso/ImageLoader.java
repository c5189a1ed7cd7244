/*
 * Shows images from URLs, absolute file paths or files through Fresco's image pipeline, using one
 * shared instance. Each call first shows the placeholder or clears the view, then records the
 * requested URI for that view in a weak map. Results arrive on the UI thread and are applied only
 * if that URI is still the view's latest request, so a reused list row never shows an older image.
 * Callbacks report success, or report an error for an empty address, a null bitmap or a failed
 * fetch.
 */
package com.fentedor.android.picasso;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualerel.lib.picasso.Callback;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载：网络地址、本地路径或文件显示到 ImageView，下载、解码和缓存交给 Fresco 的 image pipeline
 * （EduApp 中已 Fresco.initialize）。加载中显示占位图（资源 id，小于等于 0 表示不用占位图，此时先清空），
 * 失败时保留占位图。同一个 ImageView 只显示最后一次请求的图片（列表复用 View 时不会错位）。
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    /** 每个 ImageView 最后一次请求的地址 */
    private final Map<ImageView, Uri> mRequests = new WeakHashMap<ImageView, Uri>();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, null, 0);
    }

    public void displayImage(String url, ImageView imageView, int placeholderRes) {
        displayImage(url, imageView, null, placeholderRes);
    }

    public void displayImage(String url, ImageView imageView, Callback callback) {
        displayImage(url, imageView, callback, 0);
    }

    public void displayImage(String url, ImageView imageView, Callback callback, int placeholderRes) {
        Uri uri = null;
        if (!TextUtils.isEmpty(url)) {
            // A leading slash marks a local path, which becomes a file URI; anything else is
            // parsed as a URI unchanged.
            uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        }
        load(uri, imageView, callback, placeholderRes, false);
    }

    /**
     * 显示本地图片文件，按 ImageView 的大小（未布局时按屏幕宽度）缩小解码
     */
    public void displayImageFileFitView(File file, ImageView imageView) {
        load(file == null ? null : Uri.fromFile(file), imageView, null, 0, true);
    }

    private void load(final Uri uri, final ImageView imageView, final Callback callback, int placeholderRes, boolean fitView) {
        if (placeholderRes > 0) {
            imageView.setImageResource(placeholderRes);
        } else {
            imageView.setImageDrawable(null);
        }
        // Storing the URI, even a null one, before fetching replaces any earlier request for this
        // view, so that earlier result is ignored.
        mRequests.put(imageView, uri);
        if (uri == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (fitView) {
            int screenWidth = imageView.getResources().getDisplayMetrics().widthPixels;
            // Example: a view not yet laid out, on a screen 1080 pixels wide, is decoded to fit
            // 1080 by 1080.
            int width = imageView.getWidth() > 0 ? imageView.getWidth() : screenWidth;
            int height = imageView.getHeight() > 0 ? imageView.getHeight() : width;
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(builder.build(), imageView.getContext());
        // UiThreadImmediateExecutorService runs the callbacks on the main thread, where
        // setImageBitmap must be called.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A late result for a view now showing another URI is dropped silently, with no
                // callback.
                if (!uri.equals(mRequests.get(imageView))) {
                    return;
                }
                if (bitmap == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                // pipeline 在回调结束后回收 bitmap，这里复制一份交给 ImageView
                Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                // The copy is immutable and keeps the bitmap's config, using ARGB_8888 when the
                // config is unknown.
                imageView.setImageBitmap(bitmap.copy(config, false));
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Late failures are ignored in the same way as late results.
                if (uri.equals(mRequests.get(imageView)) && callback != null) {
                    callback.onError();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
