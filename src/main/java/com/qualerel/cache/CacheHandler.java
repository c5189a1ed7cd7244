/*
 * Stores one string value per file at root/dir/name and reads it back, with settings chained on
 * the handler before each call. The root is the internal files directory, or with useAuto the
 * app's external files directory when storage is mounted. A limit in milliseconds makes reads
 * ignore files last modified longer ago than that, and FOREVER turns the check off. Writes and
 * reads use UTF-8 and report I/O failures as false or null.
 */
package com.qualerel.cache;

import android.content.Context;
import android.os.Environment;

import com.qualerel.cache.op.async.AsyncReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件缓存操作：根目录/dir/name 一个文件一个值，链式设置后读写。
 * <br/>默认使用内部存储（getFilesDir）且永不过期；limit 为有效时长（毫秒），按文件最后修改时间判断。
 */
public class CacheHandler {

    /**
     * Marker for no expiry; any other limit value is compared against the file's age.
     */
    private static final long FOREVER = -1;
    private static final String DEFAULT_DIR = "cache";

    private final Context mContext;
    private boolean mAuto;
    private String mDir = DEFAULT_DIR;
    private String mName;
    private long mLimit = FOREVER;

    CacheHandler(Context context) {
        mContext = context;
    }

    /**
     * 使用内部存储 getFilesDir()
     */
    public CacheHandler useInner() {
        mAuto = false;
        return this;
    }

    /**
     * 外部存储可用时使用应用的外部文件目录，否则使用内部存储
     */
    public CacheHandler useAuto() {
        mAuto = true;
        return this;
    }

    /**
     * 缓存根目录的绝对路径（不以分隔符结尾）
     */
    public String cachePath() {
        return root().getAbsolutePath();
    }

    public CacheHandler path(String dir, String name) {
        return dir(dir).name(name);
    }

    public CacheHandler dir(String dir) {
        mDir = dir;
        return this;
    }

    public CacheHandler name(String name) {
        mName = name;
        return this;
    }

    public CacheHandler forever() {
        mLimit = FOREVER;
        return this;
    }

    /**
     * @param timeout 有效时长，毫秒
     */
    public CacheHandler limit(long timeout) {
        mLimit = timeout;
        return this;
    }

    public boolean writeString(String value) {
        File file = file();
        File parent = file.getParentFile();
        // Missing directories are created first; if that fails, nothing is written.
        if (!parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so each write replaces the whole value.
            out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * 不存在或已过期时返回null
     */
    public String readString() {
        return read(file(), mLimit);
    }

    public boolean delete() {
        File file = file();
        return file.exists() && file.delete();
    }

    /**
     * 按当前的目录、名称和有效期异步读取
     */
    public AsyncReader asyncReader() {
        return new AsyncReader(file(), mLimit);
    }

    /**
     * 读取文件内容，不存在或超过有效期时返回null
     */
    public static String read(File file, long limit) {
        if (!file.isFile()) {
            return null;
        }
        // Example: with limit 60000, a file last modified 90000 ms ago is expired and null is
        // returned, though the file stays on disk.
        if (limit != FOREVER && System.currentTimeMillis() - file.lastModified() > limit) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until the end of the stream, then decodes all the bytes as
            // UTF-8.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private File root() {
        // useAuto falls back to internal storage when external storage is not mounted or
        // getExternalFilesDir returns null.
        if (mAuto && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = mContext.getExternalFilesDir(null);
            if (external != null) {
                return external;
            }
        }
        return mContext.getFilesDir();
    }

    private File file() {
        // Built from the current settings at each call, so changing dir or name between calls
        // targets a different file.
        return new File(new File(root(), mDir), mName);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
