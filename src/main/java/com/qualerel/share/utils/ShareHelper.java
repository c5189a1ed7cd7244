/*
 * Checks whether share clients are usable through ShareSDK, and writes bitmaps as PNG files under
 * a "share" folder in the app cache so that a share can be given a file path. The resource path
 * and the bitmap path both place the file under shareCachePath. Each reuses that file when it
 * exists and is non-empty; otherwise it writes the file through saveBitmapAsFile. Both return null
 * when the write throws.
 */
package com.qualerel.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.qualerel.cache.Cache;
import com.qualerel.sharesdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享辅助工具类
 */
public class ShareHelper {

    /**
     * 分享图片的缓存子路径
     */
    private static final String SHARE_CACHE_PATH = "/share/";

    /**
     * The platform name given to isClientValid must be the same ShareSDK name that
     * SharePlatformRegistryKit.register uses, such as "Wechat".
     */
    public static boolean isSupportWechat() {
        return isClientValid("Wechat");
    }

    public static boolean isSupportWechatMoment() {
        return isClientValid("WechatMoments");
    }

    public static boolean isSupportWechatFavorite() {
        return isClientValid("WechatFavorite");
    }

    public static boolean isSupportQQ() {
        return isClientValid("QQ");
    }

    /**
     * Sina Weibo and SMS report support unconditionally, without asking ShareSDK about an
     * installed client.
     */
    public static boolean isSupportSinaWeibo() {
        return true;
    }

    public static boolean isSupportSMS() {
        return true;
    }

    /**
     * 返回分享图片的缓存地址
     *
     * @param context The context.
     * @return 分享图片的缓存地址
     */
    public static String shareCachePath(Context context) {
        // The result ends in a separator, e.g. a cache root of "/data/app/cache" gives
        // "/data/app/cache/share/", which new File(parent, name) then joins with the file name.
        return Cache.with(context).load().useAuto().cachePath() + SHARE_CACHE_PATH;
    }

    public static String defaultShareImageUrl(Context context) {
        // The default image is decoded once into "img_share.png", and later calls reuse that file
        // from the share cache.
        return decodeResourceImage2ImageUrl(context, R.drawable.img_share_default, "img_share.png");
    }

    public static String decodeResourceImage2ImageUrl(Context context, int resId, String imageName) {
        File shareImageFile = new File(shareCachePath(context), imageName);
        // A zero-length file counts as missing, so an empty file left by an earlier write is
        // written again rather than shared.
        if (!shareImageFile.exists() || shareImageFile.length() == 0) {
            // The resource is decoded only on a cache miss, so no bitmap is loaded when the file
            // is already present.
            Bitmap fallbackBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            try {
                saveBitmapAsFile(fallbackBitmap, shareImageFile);
            } catch (IOException e) {
                // A failed write, such as a cache directory that cannot be created, gives null
                // instead of a path.
                return null;
            }
        }

        return shareImageFile.getAbsolutePath();
    }

    /**
     * 把传进来的bitmap保存成文件，如果bitmap为null，直接返回null。
     *
     * @param context   上下文Context，用于获取缓存目录。
     * @param bitmap    需要保存的bitmap，如果为null，直接返回null。
     * @param imageName 保存的文件名称。
     * @return 文件的绝对路径，如果bitmap为空返回null。
     *
     */
    public static String saveBitmap2ShareCache(Context context, Bitmap bitmap, String imageName) {
        return saveBitmap2ShareCache(context, bitmap, imageName, true);
    }

    /**
     * 把传进来的bitmap保存成文件，如果选择开启缓存则会先看图片是否存在，
     * 存在就直接返回图片地址，不存在就保存bitmap到对应目录。
     *
     * @param context     上下文Context，用于获取缓存目录。
     * @param bitmap      需要保存的bitmap，如果为null，直接返回null。
     * @param imageName   保存的文件名称。
     * @param enableCache 是否开启当前缓存机制，默认为true。当bitmap较大，不使用缓存时，请设为false。
     * @return 文件的绝对路径，如果bitmap为空返回null。
     *
     */
    public static String saveBitmap2ShareCache(Context context, Bitmap bitmap, String imageName, boolean enableCache) {
        // Stays null for a null or recycled bitmap and when writing throws, and is set only once a
        // file path is known.
        String cacheFileAbsolutePath = null;
        //不允许对已经被回收的图片进行操作。
        if (bitmap == null || bitmap.isRecycled()) {
            return cacheFileAbsolutePath;
        }
        File cacheFile = new File(shareCachePath(context), imageName);
        // With caching on, an existing non-empty file of the same name is returned as is, so a
        // different bitmap saved under a reused name is ignored. Passing false always overwrites
        // the file.
        if (enableCache && cacheFile.exists() && cacheFile.length() != 0) {
            cacheFileAbsolutePath = cacheFile.getAbsolutePath();
        } else {
            try {
                saveBitmapAsFile(bitmap, cacheFile);
                cacheFileAbsolutePath = cacheFile.getAbsolutePath();
            } catch (IOException e) {
                return cacheFileAbsolutePath;
            }
        }
        return cacheFileAbsolutePath;
    }

    /**
     * A platform that ShareSDK does not return and one whose client check fails both give false.
     */
    private static boolean isClientValid(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        return platform != null && platform.isClientValid();
    }

    private static void saveBitmapAsFile(Bitmap bm, File file) throws IOException {
        // A null or recycled bitmap, or a null file, returns quietly with nothing written and no
        // exception.
        if (bm == null || bm.isRecycled() || file == null) {
            return;
        }
        File parentFile = file.getParentFile();
        // mkdirs is tried only when the parent is missing; if it fails, the IOException makes the
        // public callers return null.
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            throw new IOException("Can not mkdirs: " + parentFile);
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }
    }
}
