/*
 * Routes a URL to a parser and runs it. attach wraps the URL, dispatch asks a dispatcher for a
 * parser and keeps going while the result is itself a dispatcher, and parseAndAction runs the
 * final parser's action only when its parse succeeds. The URL's query parameters are captured once
 * before dispatch and handed to every IKeyValueParser met along the chain.
 */
package com.fentedor.android.jump;

import android.app.Activity;

import com.fentedor.android.jump.core.base.IDispatcher;
import com.fentedor.android.jump.core.base.IKeyValueParser;
import com.fentedor.android.jump.core.base.IParser;
import com.fentedor.android.utils.HttpRequestParser;
import com.fentedor.android.utils.LogCat;

import java.util.HashMap;

public final class URLController {

    private String mUrl;

    private IParser mParser;

    private HashMap<String, String[]> parameterMap;

    private URLController(String url) {

        mUrl = url;
    }

    public static URLController attach(String url) {
        LogCat.v("wrn parser url", "解析： " + url);
        return new URLController(url);
    }

    public URLController dispatch(IDispatcher dispatcher) {
        // This must run before dispatching. It fills parameterMap from the full URL and may then
        // strip the query from internal addresses.
        mUrl = keyValueCheck(mUrl);
        // A dispatcher that throws leaves mParser null, and parseAndAction then does nothing.
        try {
            mParser = dispatcher.dispatch(mUrl);
        } catch (Exception e) {
        }
        if (mParser instanceof IKeyValueParser) {
            ((IKeyValueParser) mParser).setParameterMap(this.parameterMap);
        }
        String dispatchUrl = dispatcher.getDispatcherUrl();
        // Each dispatcher in the chain is queried with the URL that the previous dispatcher
        // exposes through getDispatcherUrl. The loop ends at a parser that is not a dispatcher, or
        // at null, and a null URL throws.
        while (mParser != null && mParser instanceof IDispatcher) {
            IDispatcher newDispatcher = (IDispatcher) mParser;
            if (dispatchUrl == null)
                throw new IllegalArgumentException("Please check your class " + newDispatcher.getClass().getName() + ", have you called setDispatcherUrl in you method dispatch() ?");
            try {
                mParser = newDispatcher.dispatch(dispatchUrl);
            } catch (Exception e) {
                mParser = null;
            }
            // Parsers reached through a chained dispatcher receive the map here.
            if (mParser instanceof IKeyValueParser) {
                ((IKeyValueParser) mParser).setParameterMap(this.parameterMap);
            }
            dispatchUrl = newDispatcher.getDispatcherUrl();
        }
        return this;
    }

    private String keyValueCheck(String url) {
        HttpRequestParser parser = HttpRequestParser.parse(url);
        // Parameters are read before the query is stripped, so parsers still receive them for
        // internal URLs.
        parameterMap = (HashMap<String, String[]>) parser.getParameterMap();
        // 内部接口地址（非h5）去掉问号后的参数
        if ((url.startsWith("http://mobile.example/internal") || url.startsWith("tctravel://mobile.example/internal")) &&
                !url.contains("/h5/")) {
            int index = url.indexOf('?');
            if (index > 0) {
                url = url.substring(0, index);
            }
        }
        String tcnatag = HttpRequestParser.getParameter(parameterMap, "tcnatag");

        String tcwebtag = HttpRequestParser.getParameter(parameterMap, "tcwebtag");
        return url;
    }

    public void parseAndAction(Activity activity, Object data) {
        // A null parser or a failed parse results in no action.
        if (mParser != null && mParser.parse()) {
            mParser.action(activity, data);
        }
    }

    public void parseAndAction(Activity activity) {
        parseAndAction(activity, null);
    }

}
