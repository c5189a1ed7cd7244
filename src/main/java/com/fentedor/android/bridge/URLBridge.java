/*
 * Routes a request to a configured action. A URL string is split into project, module and
 * parameters, while an IBridge supplies them directly. Both paths meet in the private bridge
 * method, which looks up the BridgeEvent in BridgeConfig and checks its visibility bits against
 * the kind of caller. It then builds BridgeData, creates the action by its type, and hands it to a
 * new BridgeExecutor with global interceptors first, then the event's own. Interceptor classes are
 * registered up front and instantiated fresh for each request.
 */
package com.fentedor.android.bridge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fentedor.android.bridge.action.ActionFactory;
import com.fentedor.android.bridge.action.IAction;
import com.fentedor.android.bridge.config.IBridge;
import com.fentedor.android.bridge.core.BridgeConfig;
import com.fentedor.android.bridge.core.entity.BridgeEvent;
import com.fentedor.android.bridge.core.entity.BridgeInterceptor;
import com.fentedor.android.bridge.core.model.BridgeData;
import com.fentedor.android.bridge.entity.URI;
import com.fentedor.android.bridge.entity.URLDissector;
import com.fentedor.android.bridge.interceptor.Interceptor;
import com.fentedor.android.bridge.interceptor.InterceptorImpl;
import com.fentedor.android.utils.LogCat;
import com.fentedor.android.utils.ReflectUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * Function: URLBridge框架外部入口类和管理类<br />
 * One:管理和调度所有URLBridge操作<br />
 */
public final class URLBridge {

    /**
     * URLBridge打印标识
     */
    public static final String TAG = URLBridge.class.getSimpleName();
    /**
     * URLBridge表示码
     */
    public static final String BRIDGE_FLAG = "urlBridgeFlag";
    /**
     * URLBridge工程名称
     */
    public static final String BRIDGE_PROJECT = "urlBridgeProject";
    /**
     * URLBridge模块名称
     */
    public static final String BRIDGE_MODULE = "urlBridgeModule";
    /**
     * 辅助Flag，用于判断请求模块是否是Web模块
     */
    public static final String BRIDGE_WEB = "urlBridgeWeb";
    /**
     * 启动标志，解析为Intent的flag
     */
    public static final String BRIDGE_LAUNCH = "launchFlag";

    /**
     * 内部标识，URL请求时的权限标识
     */
    private static final int FLAG_CONDITION_URL = 0x0000001;
    /**
     * 内部标识，内部调用时的权限标识
     */
    private static final int FLAG_CONDITION_INNER = 0x0000002;

    /**
     * 存放拦截器Map，按名称匹配拦截器
     */
    private final HashMap<String, Class<? extends Interceptor>> mInterceptorMaps;
    /**
     * 存放全局拦截器，每次Action请求都会执行
     */
    private final List<Class<? extends Interceptor>> mGlobalInterceptors;

    /**
     * 拦截器构建器
     */
    private InterceptorImpl mInterceptorImpl;
    /**
     * 配置解析器
     */
    private BridgeConfig mBridgeConfig;

    /**
     * URLBridge内部构造器，该类为单例模式不对外 <br />
     * One：请避免该类重复创建，请使用{@link URLBridge#get()}方法获取相关URLBridge实例
     */
    private URLBridge() {
        this.mInterceptorMaps = new HashMap<>();
        this.mGlobalInterceptors = new ArrayList<>();
        // The default builder resolves event interceptors by name through mInterceptorMaps at
        // request time, so names injected after construction are still found.
        this.mInterceptorImpl = new DefaultInterceptorImpl();
        this.mBridgeConfig = new BridgeConfig();
    }

    /**
     * <p/>
     * Function: 获取URLBridge单例<br />
     *
     * @return URLBridge {@link URLBridge} 单例模式
     */
    public static URLBridge get() {
        // The holder class is initialized on the first call, which the JVM does once and
        // thread-safely, so the instance is created lazily without locking.
        return Singleton.INSTANCE;
    }

    /**
     * <p/>
     * Function: 添加全局URLBridge拦截器<br />
     * One：请注意此方法一定要在{@link #bridge(Context, String)}之前进行调用<br />
     * Two: 全局拦截器仅可添加不能移除<br />
     *
     * @param interceptor 实现Interceptor接口的拦截器类
     */
    public void addGlobalInterceptor(Class<? extends Interceptor> interceptor) {
        // No duplicate check: a class added twice runs twice per request, in the order added,
        // before any event interceptor.
        this.mGlobalInterceptors.add(interceptor);
    }

    /**
     * <p/>
     * Function: 注入拦截器<br />
     * One：请注意此方法一定要在{@link #bridge(Context, IBridge)}之前进行调用<br />
     *
     * @param name        拦截器标识
     * @param interceptor 实现Interceptor接口的拦截器
     * @return 是否注入成功，若该拦截器已存在则不进行注入
     */
    public boolean injectInterceptor(String name, Class<? extends Interceptor> interceptor) {
        // The first registration for a name wins; a later one with the same name is refused with
        // false and leaves the map unchanged.
        if (this.mInterceptorMaps.containsKey(name)) {
            return false;
        }
        this.mInterceptorMaps.put(name, interceptor);
        return true;
    }

    /**
     * <p/>
     * Function: 根据一段URL模板跳转到对应模块<br />
     *
     * @param context 上下文
     * @param url     URL模板
     */
    public void bridge(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            LogCat.e(TAG, "url is empty, please check!");
            return;
        }
        // Collects the URL parameters; this Bundle also becomes the data passed to the action.
        Bundle bundle = new Bundle();
        URI uri = null;
        try {
            uri = URLDissector.dissect(url);          //解析URL，得到project、module及参数data
        } catch (RuntimeException e) {
            // A URL without "://" or without "/" after the project can't be taken apart; with
            // no URI the project is null, which is logged below and ends the call.
            LogCat.e(TAG, "url can not be parsed: " + url);
        }
        if (uri != null && uri.data != null) {
            for (String key : uri.data.keySet()) {
                try {
                    // Each parameter is stored under its own key and its camelCase form, both
                    // URL-decoded as UTF-8: course_id=12%20a puts "12 a" under course_id and
                    // courseId. If decoding throws, for example on a malformed percent escape,
                    // both keys get the raw value.
                    bundle.putString(key, URLDecoder.decode(uri.data.get(key), "UTF-8"));
                    bundle.putString(toCamelCase(key), URLDecoder.decode(uri.data.get(key), "UTF-8"));
                } catch (Exception e) {
                    bundle.putString(key, uri.data.get(key));
                    bundle.putString(toCamelCase(key), uri.data.get(key));
                }
            }
        }
        int requestCode = -1;
        // Because of the camelCase copy, a launch_flag parameter also lands under launchFlag and
        // is read here; a value that is not an integer leaves -1.
        int intentFlag = getIntentFlag(bundle);
        // urlBridgeWeb=1 sets requestCode 1234; any other or missing value keeps -1.
        if (getWebFlag(bundle) == 1) {
            requestCode = 1234;
        }
        // Project and module are camelCased like the keys, so my_course is looked up as myCourse;
        // a null uri gives null, which the private bridge rejects.
        String project = uri == null ? null : toCamelCase(uri.project);
        String module = uri == null ? null : toCamelCase(uri.module);
        // URL calls carry FLAG_CONDITION_URL (1), so only events whose visibility includes bit 1
        // accept them.
        bridge(context, url, project, module, bundle, requestCode, intentFlag, FLAG_CONDITION_URL);
    }

    public void bridge(Context context, IBridge bridge) {
        // The IBridge overloads fill in defaults (a new empty Bundle, requestCode -1, intentFlag
        // -1) and end in the five-argument form.
        bridge(context, bridge, -1);
    }

    public void bridge(Context context, IBridge bridge, int requestCode) {
        bridge(context, bridge, new Bundle(), requestCode);
    }

    public void bridge(Context context, IBridge bridge, Bundle data) {
        bridge(context, bridge, data, -1);
    }

    public void bridge(Context context, IBridge bridge, Bundle data, int requestCode) {
        bridge(context, bridge, data, requestCode, -1);
    }

    public void bridge(Context context, IBridge bridge, Bundle data, int requestCode, int intentFlag) {
        // Internal calls use bridge.project() and bridge.module() as given, without camelCase
        // conversion, and carry FLAG_CONDITION_INNER (2).
        bridge(context, bridge.toString(), bridge.project(), bridge.module(), data, requestCode, intentFlag, FLAG_CONDITION_INNER);
    }

    private void bridge(Context context, String url, String project, String module, Bundle data, int requestCode, int intentFlag, int visibility) {
        if (TextUtils.isEmpty(project)) {
            LogCat.e(TAG, "Project is empty or null!");
            return;
        }

        if (TextUtils.isEmpty(module)) {
            LogCat.e(TAG, "Module is empty or null!");
            return;
        }

        // Null for an unknown project or module; checkBridgePermission turns that into a denial,
        // so event is non-null past that check.
        BridgeEvent event = mBridgeConfig.get(project, module);

        if (!checkBridgePermission(visibility, event)) {
            LogCat.printf(TAG, "Permission denied ! Please check the permission (visibility) in your project xml");
            return;
        }

        if (TextUtils.isEmpty(event.getActionType())) {
            Log.e(TAG, "There is no actionType configured in in " + project + ".xml");
            return;
        }

        // With null data the marker keys are not set and BridgeData receives null.
        if (data != null) {
            data.putString(BRIDGE_PROJECT, project);
            data.putString(BRIDGE_MODULE, module);
            data.putString(BRIDGE_FLAG, "true");
        }
        BridgeData bridgeData = new BridgeData(event.getActionTarget(), data, requestCode, intentFlag);

        try {
            IAction action = ActionFactory.createAction(event.getActionType());

            if (action != null) {
                // A new list for each request, because BridgeExecutor empties the list it is
                // given.
                List<Interceptor> taskInterceptor = new ArrayList<>();
                if (!mGlobalInterceptors.isEmpty()) {
                    for (int i = 0, size = mGlobalInterceptors.size(); i < size; i++) {
                        // Global interceptors are instantiated from their class on every request;
                        // any that come back null are dropped.
                        Interceptor globalInterceptor = ReflectUtils.getTarget(mGlobalInterceptors.get(i));
                        if (globalInterceptor != null) {
                            taskInterceptor.add(globalInterceptor);
                        }
                    }
                }
                if (event.getInterceptorList() != null && !event.getInterceptorList().isEmpty()) {
                    for (BridgeInterceptor eventInterceptorObj : event.getInterceptorList()) {
                        // create returns null for an unregistered name or a failed instantiation;
                        // that null is still added, and BridgeExecutor skips it.
                        taskInterceptor.add(mInterceptorImpl.create(eventInterceptorObj));
                    }
                }

                BridgeExecutor executor = new BridgeExecutor(context, action, taskInterceptor, bridgeData);
                // exec(null) runs the chain synchronously, so exceptions thrown by interceptors or
                // the action before the first pause are caught below.
                executor.exec(null);
            } else {
                LogCat.e(TAG, "Action " + event.getActionType() + " has not found!");
            }

        } catch (Exception e) {
            // Any failure while building or running the request is logged, not rethrown to the
            // caller.
            Log.wtf(TAG, e);
        }
    }

    private boolean checkBridgePermission(int visibility, BridgeEvent event) {
        // No configured event means no route, reported as a permission failure.
        if (event == null) {
            return false;
        }
        if (!TextUtils.isEmpty(event.getVisibility())) {
            // 无法解析时默认同时允许URL请求和内部调用
            int vis = 3;
            try {
                vis = Integer.parseInt(event.getVisibility());
            } catch (NumberFormatException e) {
            }

            // The call passes when its bit is set in vis: with visibility "1", a URL call gives 1
            // & 1 = 1 and passes, while an internal call gives 2 & 1 = 0 and is denied; an empty
            // visibility allows both.
            if ((visibility & vis) <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取用什么方式跳转
     */
    private int getIntentFlag(Bundle bundle) {
        // -1 means no launch flag; the value must parse as a decimal int or -1 stays.
        int intentFlag = -1;
        if (bundle.containsKey(BRIDGE_LAUNCH)) {
            String tmp = bundle.getString(BRIDGE_LAUNCH);
            if (tmp != null) {
                try {
                    intentFlag = Integer.parseInt(tmp);
                } catch (NumberFormatException e) {
                }
            }
        }
        return intentFlag;
    }

    /**
     * 判断是否是打开H5
     */
    private int getWebFlag(Bundle bundle) {
        int webFlag = -1;
        if (bundle.containsKey(BRIDGE_WEB)) {
            String tmp = bundle.getString(BRIDGE_WEB);
            if (tmp != null) {
                try {
                    webFlag = Integer.parseInt(tmp);
                } catch (NumberFormatException e) {
                }
            }
        }
        return webFlag;
    }

    /**
     * 下划线转为驼峰命名
     *
     */
    private String toCamelCase(String s) {
        if (s == null) {
            return null;
        } else {
            // Underscores are dropped and the next character is upper-cased: course_list_id
            // becomes courseListId, a trailing underscore vanishes, and a double underscore acts
            // like one.
            StringBuilder sb = new StringBuilder(s.length());
            boolean upperCase = false;
            for (int i = 0; i < s.length(); ++i) {
                char c = s.charAt(i);
                if (c == '_') {
                    upperCase = true;
                } else if (upperCase) {
                    sb.append(Character.toUpperCase(c));
                    upperCase = false;
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
    }

    private static class Singleton {
        private static final URLBridge INSTANCE = new URLBridge();
    }

    /**
     * Non-static inner class so it can read the singleton's mInterceptorMaps.
     */
    private class DefaultInterceptorImpl extends InterceptorImpl {

        @Override
        public Interceptor create(BridgeInterceptor eventInterceptorObj) {
            Interceptor interceptor = null;
            Class<? extends Interceptor> interceptorCls = mInterceptorMaps.get(eventInterceptorObj.getName());
            if (interceptorCls != null) {
                try {
                    // Needs an accessible no-argument constructor; InstantiationException and
                    // IllegalAccessException are printed and lead to a null return.
                    interceptor = interceptorCls.newInstance();
                    // Each new instance gets the name and value from the event's interceptor entry
                    // before it runs.
                    interceptor.bindName(eventInterceptorObj.getName());
                    interceptor.bindValue(eventInterceptorObj.getValue());
                    return interceptor;
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
