/*
 * Lazily created, process-wide wrapper that passes string and boolean reads and writes to one
 * SharedPreferencesHelper file; each write returns the helper's own result.
 */
package com.fentedor.android.storage;

import com.fentedor.android.app.EduApp;
import com.qualerel.utils.storage.SharedPreferencesHelper;

/**
 * 应用的偏好设置（账号、开关、设备号等），基于 SharedPreferencesHelper。
 * 使用 helper 的默认文件 "myPreferences_pro"，所有键都在这一个文件中；put 之后需 commitValue() 才会保存。
 */
public class SharedPreferencesUtils {

    private static final String SP_NAME = "myPreferences_pro";

    private static SharedPreferencesUtils sInstance;

    private final SharedPreferencesHelper mHelper;

    private SharedPreferencesUtils(SharedPreferencesHelper helper) {
        mHelper = helper;
    }

    /**
     * 依赖 EduApp.getInstance()，应用 onCreate 之后使用
     */
    public static synchronized SharedPreferencesUtils getInstance() {
        // Being synchronized, concurrent first calls create only one instance; EduApp must already
        // exist because its instance supplies the context.
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtils(SharedPreferencesHelper.getInstance(EduApp.getInstance(), SP_NAME));
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mHelper.getString(key, defValue);
    }

    public boolean putString(String key, String value) {
        return mHelper.putString(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mHelper.getBoolean(key, defValue);
    }

    public boolean putBoolean(String key, boolean value) {
        return mHelper.putBoolean(key, value);
    }

    public boolean commitValue() {
        return mHelper.commit();
    }
}
