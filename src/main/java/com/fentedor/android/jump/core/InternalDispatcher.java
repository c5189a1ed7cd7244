/*
 * Resolves the part of a route after the internal segment into a parser. dispatch strips the
 * leading segment and keeps the rest as the dispatcher URL. dispatchChild then maps the next
 * segment to a Node-annotated class through NodeUtil and hands that class the remaining segments.
 * For the h5 node it also passes a rebuilt full URL.
 */
package com.fentedor.android.jump.core;

import android.text.TextUtils;

import com.fentedor.android.jump.core.base.BaseDispatcher;
import com.fentedor.android.jump.core.base.IParser;
import com.fentedor.android.jump.core.reflect.Node;
import com.fentedor.android.jump.core.reflect.NodeUtil;
import com.fentedor.android.utils.ReflectUtils;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * <p>
 * Title: InternalDispatcher
 * </p>
 * <p>
 * Description: internal 路由分发器
 * </p>
 */
public class InternalDispatcher extends BaseDispatcher {

    @Override
    public IParser dispatch(String url) throws Exception {
        IParser parser = null;
        String[] s = url.split("/");
        if (s.length > 0 && !TextUtils.isEmpty(s[0]) && s[0].startsWith("internal")) {
            /* 正则的形式处理括号、小括号在正则中的转义 */
            // Quotes the whole segment because s[0] is used as a regex by replaceFirst below.
            s[0] = Pattern.quote(s[0]);

            // Drops the first segment and its slash, e.g. internal/home/7 becomes home/7, which is
            // then looked up as internal.home with data [7].
            String urlTemp = url.replaceFirst(s[0] + "/", "");
            /* 此处缓存路径，以备h5路径不转化时使用 */
            setDispatcherUrl(urlTemp);
            parser = dispatchChild(urlTemp.split("/"));
        }
        // Null when the first segment does not start with internal or when no class is registered
        // for the name.
        return parser;
    }

    /**
     * 根据字符串映射出对应的类
     * @param s
     * @return
     */
    public IParser dispatchChild(String[] s) throws Exception {
        IParser parser = null;
        Class<?> clazz = NodeUtil.reflectDispacherOrParserClass("internal." + s[0]);
        if (clazz != null) {
            parser = (IParser) clazz.newInstance();
            if (s.length > 1) {
                parser.setData(Arrays.copyOfRange(s, 1, s.length));
            }
            Node node = clazz.getAnnotation(Node.class);
            if (node != null && "internal.h5".equals(node.name())) {
                ReflectUtils.invokeMethod(parser, "setOriginalUrl", "http://mobile.example/internal/"
                        + getDispatcherUrl());
            }
        }
        return parser;
    }

}
