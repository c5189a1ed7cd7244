package com.fentedor.android.bridge.entity;

import android.text.TextUtils;

import java.util.HashMap;

public class URLDissector {
    public static URI dissect(String uri) {
        URI urlData = null;
        String expression;
        String keyAndValue;

        if (!TextUtils.isEmpty(uri)) {
            urlData = new URI();
            expression = uri;
            //去掉协议
            urlData.protocol = expression.substring(0, expression.indexOf("://"));
            expression = expression.substring(urlData.protocol.length() + "://".length());
            //去掉项目
            urlData.project = expression.substring(0, expression.indexOf("/"));
            expression = expression.substring(urlData.project.length() + 1);
            //去掉模块名
            int index = expression.indexOf("?");
            if (index == -1) {
                urlData.module = expression;
                keyAndValue = "";
            } else {
                urlData.module = expression.substring(0, index);
                keyAndValue = expression.substring(index + 1);
            }
            //解析拼接参数
            if (!TextUtils.isEmpty(keyAndValue)) {
                String[] split = keyAndValue.split("&");
                for (String temp : split) {
                    if (!TextUtils.isEmpty(temp)) {
                        // Only pairs that split into exactly two parts are kept: "a=" splits into
                        // one part and "a=b=c" into three, so both are dropped. Values are not
                        // URL-decoded, and a repeated key keeps its last value.
                        String[] tempsplit = temp.split("=");
                        if (tempsplit != null && tempsplit.length == 2) {
                            String key = tempsplit[0];
                            String value = tempsplit[1];
                            // data stays null, not empty, when the URI has no usable pairs.
                            if (urlData.data == null) {
                                urlData.data = new HashMap<>();
                            }
                            urlData.data.put(key, value);
                        }
                    }
                }
            }
        }
        return urlData;
    }
}
