/*
 * Hands a route to another app. The stored path gets the external protocol prefix, URLChecker
 * turns it into a real URL, and a VIEW intent opens it; setData ignores its input.
 */
package com.fentedor.android.jump.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fentedor.android.jump.URLChecker;
import com.fentedor.android.jump.core.base.IParser;

/**
 * <p>
 * Title: ExternalParser
 * </p>
 * <p>
 * Description: external 路由，交给外部应用打开，例如 external/weixin/xxx 打开 weixin://xxx
 * </p>
 */
public class ExternalParser implements IParser {

    /**
     * 去掉 "external/" 后的路径
     */
    private final String mPath;

    public ExternalParser(String path) {
        mPath = path;
    }

    @Override
    public void setData(String[] data) {
    }

    @Override
    public boolean parse() {
        // A null or empty path makes parse fail, and this is the only check before action.
        return !TextUtils.isEmpty(mPath);
    }

    @Override
    public void action(Activity context, Object params) {
        // 与 URLPaserUtils 处理 external:// 相同：找不到可打开的应用时不做处理
        try {
            Uri uri = Uri.parse(URLChecker.getRealUrlFromExternal(URLChecker.PROTOCOL_EXTERNAL + mPath));
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
        }
    }
}
