/*
 * Turns URLs into navigation. parseURL sends client-scheme URLs to URLBridge, external-scheme URLs
 * to a system VIEW intent, and most others to WebViewActivity. replaceUrl fills URL placeholders
 * with version and device values. The scheme helpers convert a tctravel deep link into an http URL
 * and either return it or route it through URLController with the root dispatcher.
 */
package com.fentedor.android.jump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fentedor.android.activity.WebViewActivity;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.jump.core.URLRootDispatcher;
import com.fentedor.android.utils.BuildConfigUtil;
import com.fentedor.android.utils.HttpRequestParser;
import com.fentedor.android.utils.LogCat;
import com.fentedor.android.utils.MemoryCache;

import java.util.HashMap;
import java.util.List;

public final class URLPaserUtils {

    /**
     * Null and empty URLs are ignored here before reaching the three-argument overload.
     */
    public static void parseURL(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {

            parseURL(activity, url, null);
        }
    }

    public static void parseURL(Activity activity, String url, Object data) {
        if (URLChecker.isBridgeClient(url)) {
            URLBridge.get().bridge(activity, url);
        } else if (URLChecker.isBridgeExternal(url)) {
            // Any exception while building or starting the view intent, such as no activity
            // handling the URI, is swallowed.
            try {
                Uri data1 = Uri.parse(URLChecker.getRealUrlFromExternal(url));
                Intent intent = new Intent(Intent.ACTION_VIEW, data1);
                activity.startActivity(intent);
            } catch (Exception e) {

            }
        } else if ("http://".equals(url) || URLChecker.PROTOCOL_TCTRAVEL.equals(url)) {

        } else {
            Intent it = new Intent(activity, WebViewActivity.class);
            it.putExtra("url", url);
            activity.startActivity(it);
        }
    }


    /**
     * @param oldurl 此处修改新增替换规则
     * @return
     */
    public static String replaceUrl(String oldurl) {
        // Each placeholder token is replaced at every occurrence by its value, or removed when the
        // value is empty. For example, "a?v=tcwvver&t=tcwvvtp" with versionNumber "5" and an empty
        // versionType becomes "a?v=5&t=". A null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(oldurl)) {
            String url = oldurl;
            LogCat.i("wrn 替换前",oldurl);
            if(!TextUtils.isEmpty(BuildConfigUtil.versionNumber)){
                url = url.replace("tcwvver", BuildConfigUtil.versionNumber);
            }else{
                url = url.replace("tcwvver", "");
            }
            if(!TextUtils.isEmpty(BuildConfigUtil.versionType)){
                url = url.replace("tcwvvtp", BuildConfigUtil.versionType);
            }else{
                url = url.replace("tcwvvtp", "");
            }
            if(!TextUtils.isEmpty(MemoryCache.Instance.getRefId())){
                url = url.replace("tcwvrefid", MemoryCache.Instance.getRefId());
            }else{
                url = url.replace("tcwvrefid", "");
            }
            if(!TextUtils.isEmpty(MemoryCache.Instance.mDeviceId)){
                url = url.replace("tcwvdeviceid", MemoryCache.Instance.mDeviceId);
            }else{
                url = url.replace("tcwvdeviceid", "");
            }
            LogCat.i("wrn 替换后",url);
            return url;
        }
        return oldurl;
    }

    /**
     * 处理Scheme跳转
     */
    public static String getSchemeURL(Activity activity, String scheme, String host, List<String> pathSegments, String extras) {
        String mURL=null;
        if (!TextUtils.isEmpty(scheme) && "tctravel".equals(scheme)&&!TextUtils.isEmpty(extras)) {
            //转换为http地址
            String openUrl = extras.replaceFirst(URLChecker.PROTOCOL_TCTRAVEL, "http://");
            StringBuffer sSrc = new StringBuffer();
            StringBuffer sDes = new StringBuffer();
            // pathSegments must be non-null whenever this branch is reached, because its size is
            // read here.
            if (pathSegments.size() > 0) {
                String frist = pathSegments.get(0);
                sSrc.append("http://").append(host).append("/").append(frist);
            }
            String tipaUrl = "";
            if (!TextUtils.isEmpty(tipaUrl)) {
                openUrl = openUrl.replaceFirst(sSrc.toString(), sDes.toString());
            }

            schemeKeyValueCheck(openUrl);
            mURL= openUrl;
        }
        return mURL;
    }

    /**
     * 处理Scheme跳转
     */
    public static boolean toSchemaJump(Activity activity, String scheme, String host, List<String> pathSegments, String extras) {
        //是否需要打点标示，默认不需要打点
        boolean needMark = false;
        // Converts the link the same way as getSchemeURL and then dispatches it. The method
        // returns false in every case because needMark is never changed.
        if (!TextUtils.isEmpty(scheme) && "tctravel".equals(scheme)&&!TextUtils.isEmpty(extras)) {
            //转换为http地址
            String openUrl = extras.replaceFirst(URLChecker.PROTOCOL_TCTRAVEL, "http://");
            StringBuffer sSrc = new StringBuffer();
            StringBuffer sDes = new StringBuffer();
            if (pathSegments.size() > 0) {
                String frist = pathSegments.get(0);
                sSrc.append("http://").append(host).append("/").append(frist);
            }
            String tipaUrl = "";

            if (!TextUtils.isEmpty(tipaUrl)) {
                openUrl = openUrl.replaceFirst(sSrc.toString(), sDes.toString());
            }

            schemeKeyValueCheck(openUrl);
            URLController.attach(openUrl).dispatch(new URLRootDispatcher()).parseAndAction(activity);
        }
        return needMark;
    }

    /**
     * 读取scheme中的参数
     */
    private static void schemeKeyValueCheck(String openUrl) {
        HashMap<String, String[]> parameterMap;
        HttpRequestParser parser = HttpRequestParser.parse(openUrl);
        parameterMap = (HashMap<String, String[]>) parser.getParameterMap();
        String tcnatag = HttpRequestParser.getParameter(parameterMap, "tcnatag");
        String tcwebtag = HttpRequestParser.getParameter(parameterMap, "tcwebtag");
        String tcmz = HttpRequestParser.getParameter(parameterMap, "tctmz");
        String wakeuid = HttpRequestParser.getParameter(parameterMap, "wakeUid");
        String uSess = HttpRequestParser.getParameter(parameterMap, "wakeLoginKey");
    }

    /**
     * 读取url中的tag参数
     */
    public static void setTagFromUrl(String url) {
        HashMap<String, String[]> parameterMap;
        HttpRequestParser parser = HttpRequestParser.parse(url);
        parameterMap = (HashMap<String, String[]>) parser.getParameterMap();
        String tcnatag = HttpRequestParser.getParameter(parameterMap, "tcnatag");
        String tcwebtag = HttpRequestParser.getParameter(parameterMap, "tcwebtag");
    }
}
