package com.fentedor.android.jump.core;

import android.text.TextUtils;

import com.fentedor.android.jump.core.base.BaseDispatcher;
import com.fentedor.android.jump.core.base.IParser;
import com.fentedor.android.utils.ReflectUtils;

/**
 * <p>
 * Title: URLRootDispatcher
 * </p>
 * <p>
 * Description: http://mobile.example/ 根分发器
 * </p>
 * <p>
 * @类描述: 处理第三方应用传入的跳转协议
 */
public final class URLRootDispatcher extends BaseDispatcher {
    public static final String PREFIX_HTTP = "http://mobile.example/";
    public static final String SCHEME_EXTERNAL = "external";
    public static final String SCHEME_INTERNAL = "internal";

    @Override
    public IParser dispatch(String url) {
        IParser parser = null;
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Can not parse the empty url, please check it!");
        }
        /* 检测传入第三方协议是否符合平台协议/ */
        url = checkPrefixAndReplace(url);
        /* 检查跳转协议是否进行拦截,例如登陆 */
        if (!BlockLinks.block(url)) {
            /* 跟目录分发器需要处理三类url:1.PREFIX_HTTP类型的url;2.第三方协议，tctravel://协议；3.无法识别的的路由，例如http://开头的链接 */
            if (url.startsWith(PREFIX_HTTP)) {
                String[] s;
                if(url.endsWith("/"))
                {
                   url = url.substring(0,url.length()-1);
                }
                // Removes only the leading prefix.
                String urlTemp = url.substring(PREFIX_HTTP.length());
                s = urlTemp.split("/");
                setDispatcherUrl(urlTemp);
                // An empty first segment, as in a link with a double slash right after the prefix,
                // leaves the parser null.
                if (s.length > 0 && !TextUtils.isEmpty(s[0])) {
                    parser = dispatchChild(s, url);
                }
            } else {
                /* 此处代表url路由为http、https或者其他协议形式，通过反射获取WebViewParser */
                parser = (IParser) ReflectUtils.getTarget(
                        "com.fentedor.android.jump.parser.webapp.WebViewParser", url);
            }
        }
        return parser;
    }

    public IParser dispatchChild(String[] s, String url) {
        IParser parser;
        String pattern = s[0];
        // Any first segment beginning with internal gets a fresh InternalDispatcher; only exactly
        // external gets an ExternalParser; anything else gets a WebViewParser built from the full
        // URL.
        if (pattern.startsWith(SCHEME_INTERNAL)) {
            parser = new InternalDispatcher();
        } else if (TextUtils.equals(pattern, SCHEME_EXTERNAL)) {
            // Passes the stored route minus its first external/, e.g. external/abc gives abc.
            parser = new ExternalParser(getDispatcherUrl().replaceFirst("external/", ""));
        } else {
            parser = (IParser) ReflectUtils.getTarget("com.qualerel.android.common.jump.parser.WebViewParser", url);
        }
        return parser;
    }

    /**
     * 对第三方没有按照平台约定而私自定义的跳转协议进行转换:
     * 以tctravel://开头的协议替换为http://开头
     */
    private String checkPrefixAndReplace(String url) {
        if (url.startsWith("tctravel://")) {
            url = url.replaceFirst("tctravel://", "");
            String[] arrUrl = url.split("/");
            String strUrlString2 = "";
            if (arrUrl.length >= 2) {
                String[] arrStrings = arrUrl[1].split("_");
                if (arrStrings.length >= 2) {
                    strUrlString2 = arrStrings[0];
                    url = "";
                    for (int i = 0; i < arrUrl.length; i++) {
                        if (i == 0) {
                            url += arrUrl[i];
                        } else if (i == 1) {
                            url += "/" + strUrlString2;
                        } else {
                            url += "/" + arrUrl[i];
                        }
                    }
                }
            }
            url = "http://" + url;
        }
        return url;
    }
}
