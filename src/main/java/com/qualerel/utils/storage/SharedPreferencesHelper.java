/*
 * Wraps Android SharedPreferences with one cached helper per file name, and every helper shares a
 * single fallback file opened by the first getInstance call. Each helper holds one Editor: the
 * put, remove and clear calls queue changes on it, and those changes are saved only when commit()
 * or apply() runs. Reads look in the named file first and use the fallback file when the key is
 * absent there. String lists are kept as one "|"-joined string and split again on read.
 */
package com.qualerel.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * SharedPreferences统一处理，按sp名称缓存实例
 */
public class SharedPreferencesHelper {

    /**
     * The named file. Reads check it for the key before falling back to the shared file.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Created once and reused. Because helpers are cached per name, all callers of the same name
     * add to one pending batch until commit() or apply().
     */
    private SharedPreferences.Editor mEditor;
    //默认的兼容sp，指定sp不包含该key时用于读取，删除时也一并删除
    private static SharedPreferences sCompatSP;
    /**
     * 缓存sp实例，避免重复创建
     */
    private static HashMap<String, SharedPreferencesHelper> sExecutorCache
            = new HashMap<String, SharedPreferencesHelper>();

    /**
     * Private, so instances come only from getInstance and each name maps to one helper. The
     * application context is used so a cached helper does not hold an Activity.
     */
    private SharedPreferencesHelper(Context context, String spName) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Synchronized because it guards both the static cache and the lazy creation of the fallback
     * file. The fallback is opened from the first context given and is never replaced. For
     * example, asking twice for "a" returns the same object, while "b" returns a new one.
     */
    public static synchronized SharedPreferencesHelper getInstance(Context context, String spName) {
        if (sCompatSP == null) {
            sCompatSP = context.getApplicationContext()
                    .getSharedPreferences("myPreferences_pro", Context.MODE_PRIVATE);
        }
        SharedPreferencesHelper executor = sExecutorCache.get(spName);
        if (executor == null) {
            executor = new SharedPreferencesHelper(context, spName);
            sExecutorCache.put(spName, executor);
        }
        return executor;
    }

    /**
     * 获取sp实例，优先返回指定的[当包含改key时]，若没有包含，则返回默认的
     * @param key
     * @return
     */
    private SharedPreferences getSharedPreferences(String key) {
        // A key stored in the named file wins. Otherwise the fallback is returned even if it lacks
        // the key too, and its getter then yields the caller's default.
        if (mSharedPreferences != null && mSharedPreferences.contains(key)) {
            return mSharedPreferences;
        }
        return sCompatSP;
    }

    /**
     * True only means the value was queued. Empty names are rejected, and nothing is saved until
     * commit() or apply().
     */
    public boolean putBoolean(String name, boolean value) {
        if (mEditor == null || TextUtils.isEmpty(name)) {
            return false;
        }
        mEditor.putBoolean(name, value);
        return true;
    }

    public boolean getBoolean(String name, boolean value) {
        // The second argument is the default, returned when neither file has the key.
        SharedPreferences sp = getSharedPreferences(name);
        if (sp != null) {
            boolean result = sp.getBoolean(name, value);
            return result;
        }
        return value;
    }

    public boolean putString(String name, String value) {
        if (mEditor == null || TextUtils.isEmpty(name)) {
            return false;
        }
        mEditor.putString(name, value);
        return true;
    }

    public String getString(String name, String value) {
        SharedPreferences sp = getSharedPreferences(name);
        if (sp != null) {
            String result = sp.getString(name, value);
            return result;
        }
        return value;
    }

    public boolean putLong(String name, long value) {
        if (mEditor == null || TextUtils.isEmpty(name)) {
            return false;
        }
        mEditor.putLong(name, value);
        return true;
    }

    public long getLong(String name, long value) {
        SharedPreferences sp = getSharedPreferences(name);
        if (sp != null) {
            long result = sp.getLong(name, value);
            return result;
        }
        return value;
    }

    public boolean putInt(String name, int value) {
        if (mEditor == null || TextUtils.isEmpty(name)) {
            return false;
        }
        mEditor.putInt(name, value);
        return true;
    }

    public int getInt(String name, int value) {
        SharedPreferences sp = getSharedPreferences(name);
        if (sp != null) {
            int result = sp.getInt(name, value);
            return result;
        }
        return value;
    }

    public boolean putFloat(String name, float value) {
        if (mEditor == null || TextUtils.isEmpty(name)) {
            return false;
        }
        mEditor.putFloat(name, value);
        return true;
    }

    public float getFloat(String name, float value) {
        SharedPreferences sp = getSharedPreferences(name);
        if (sp != null) {
            float result = sp.getFloat(name, value);
            return result;
        }
        return value;
    }

    /**
     * 保存string集合
     * @param key
     * @param value
     * @return
     */
    public boolean putSet(String key, Set<String> value) {
        if (TextUtils.isEmpty(key) || mSharedPreferences == null || mEditor == null) return false;
        mEditor.putStringSet(key, value);
        return true;
    }

    /**
     * 获取set集合
     * @param key
     * @param value
     * @return
     */
    public Set<String> getSet(String key, Set<String> value) {
        SharedPreferences sp = getSharedPreferences(key);
        if (sp != null) {
            return sp.getStringSet(key, value);
        }
        return value;
    }

    /**
     * commit() writes at once and reports success. apply() writes in the background and gives no
     * result.
     */
    public boolean commit() {
        if (mEditor == null) return false;
        return mEditor.commit();
    }

    public void apply() {
        if (mEditor == null) return;
        mEditor.apply();
    }

    /**
     * 删除包含的key，keyname
     * @param keyName
     * @return
     */
    public boolean removeValue(String keyName) {
        // The fallback entry is removed immediately through its own editor, apart from the named
        // file's pending batch. This happens even when the method then returns false.
        if (!TextUtils.isEmpty(keyName) && sCompatSP != null && sCompatSP.contains(keyName)) {
            sCompatSP.edit().remove(keyName).apply();
        }
        // Returns false when the named file lacks the key, even if the fallback copy was just
        // deleted.
        if (TextUtils.isEmpty(keyName) || mSharedPreferences == null
                || mEditor == null || !mSharedPreferences.contains(keyName)) {
            return false;
        }
        mEditor.remove(keyName);
        return true;
    }

    public boolean putStringList(String name, List<String> value) {
        // The remove is committed at once, but the new value is only queued. Until commit() or
        // apply(), reads of this key go to the fallback file. An empty list leaves the key
        // removed.
        mEditor.remove(name).commit();
        return putListValue(name, value);
    }

    public List<String> getStringList(String name) {
        List<String> linkedHashSet = new ArrayList<String>();
        // The result is copied into a fresh list, so callers never get null.
        List<String> set = getListValue(name, new ArrayList<String>());
        if (set != null && set.size() > 0) {
            List<String> list = set;
            linkedHashSet.addAll(list);
        }
        return linkedHashSet;
    }

    public List<String> getListValue(String key, List<String> defValue) {
        try {
            if (mSharedPreferences != null) {
                // Uses getString, so a value found only in the fallback file is also read.
                String listString = getString(key, null);
                if (listString == null) {
                    return defValue;
                }
                // The pieces are split on a literal pipe and empty pieces are dropped, so the
                // trailing separator adds no element. For example, "a|b|" gives ["a","b"].
                String[] values = listString.split("\\|");
                List<String> list = new ArrayList<String>(values.length);
                for (String value : values) {
                    if (!TextUtils.isEmpty(value)) {
                        list.add(value);
                    }
                }
                return list;
            }
        } catch (Throwable e) {
        }
        // Reached when the named file is missing or parsing threw. The caller's default is
        // returned.
        return defValue;
    }

    // 以 "|" 拼接后保存为字符串
    public boolean putListValue(String key, List<String> values) {
        try {
            if (mSharedPreferences != null && mEditor != null) {
                if (values == null || values.isEmpty()) {
                    return false;
                }
                // Each element is followed by "|", so ["a","b"] is stored as "a|b|". A null or
                // empty list returns false and queues nothing.
                String buf = "";
                Object[] indexValues = values.toArray();
                for (Object enty : indexValues) {
                    buf += enty.toString();
                    buf += "|";
                }
                return putString(key, buf);
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public boolean clearData(){
        if (mEditor == null) {
            return false;
        }
        // Only the named file's entries are queued for clearing. The fallback file is untouched.
        mEditor.clear();
        return true;
    }
}
