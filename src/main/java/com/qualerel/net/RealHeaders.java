/*
 * Ordered multimap of header names and values kept in two parallel lists; addHeader appends to
 * both so their indexes always line up, and name(i) or value(i) throw for an index out of range.
 */
package com.qualerel.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求/响应头，按添加顺序保存，同名头可以有多个
 */
public class RealHeaders {

    private final List<String> mNames = new ArrayList<>();
    private final List<String> mValues = new ArrayList<>();

    public RealHeaders addHeader(String name, String value) {
        mNames.add(name);
        mValues.add(value);
        return this;
    }

    public int size() {
        return mNames.size();
    }

    public String name(int index) {
        return mNames.get(index);
    }

    public String value(int index) {
        return mValues.get(index);
    }

    /**
     * 取最后一个同名头的值（名称不区分大小写），没有时返回null
     */
    public String get(String name) {
        // Scans from the end so the newest duplicate wins: after adding ("Accept","a") and
        // ("accept","b"), get("ACCEPT") returns "b".
        for (int i = mNames.size() - 1; i >= 0; i--) {
            if (mNames.get(i).equalsIgnoreCase(name)) {
                return mValues.get(i);
            }
        }
        return null;
    }
}
