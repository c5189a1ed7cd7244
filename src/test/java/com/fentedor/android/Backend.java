package com.fentedor.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentedor.android.activity.LoadingActivity;
import com.fentedor.android.entity.object.Account;
import com.fentedor.android.net.http.HttpConfig;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.lib.core.encode.md5.MD5;
import com.qualerel.lib.location.LocationInfo;
import com.qualerel.utils.storage.SharedPreferencesHelper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

/**
 * Test helper: the replacement server on a free port with the app pointed at it, and the host's part of running the
 * main looper and opening the activities the app starts.
 */
public final class Backend {

    public static final String PARENT = "13800000001";
    public static final String TEACHER = "13800000002";
    public static final String PASSWORD = "123456";

    private Backend() {
    }

    /** Starts a fresh server and clears what an earlier test left in the process-wide state. */
    public static ReplacementServer start() throws Exception {
        ReplacementServer server = new ReplacementServer(0).start();
        HttpConfig.getInstance().setDomain(server.domain());
        // the preferences singletons would keep the first test's application and its values
        Field preferences = SharedPreferencesUtils.class.getDeclaredField("sInstance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        Field helpers = SharedPreferencesHelper.class.getDeclaredField("sExecutorCache");
        helpers.setAccessible(true);
        ((Map<?, ?>) helpers.get(null)).clear();
        Field compat = SharedPreferencesHelper.class.getDeclaredField("sCompatSP");
        compat.setAccessible(true);
        compat.set(null, null);
        MemoryCache.Instance.setAccount(new Account());
        MemoryCache.Instance.isLogin = false;
        MemoryCache.Instance.needExit = false;
        MemoryCache.Instance.isHomeHasData = false;
        MemoryCache.Instance.myMessageCount = 0;
        MemoryCache.Instance.pushInfo = "";
        MemoryCache.Instance.setLocationInfo(new LocationInfo());
        saveAccount("", "");
        return server;
    }

    /** The account LoginActivity saves after a log in. */
    public static void saveAccount(String phone, String password) {
        SharedPreferencesUtils.getInstance().putString("account_name", phone);
        SharedPreferencesUtils.getInstance().putString("account_pwd", password.isEmpty() ? "" : MD5.getMD5(password));
        SharedPreferencesUtils.getInstance().commitValue();
    }

    /**
     * Starts the app (LoadingActivity) with the account saved as LoginActivity does, and opens the home it routes to;
     * the phone "" or null is the guest (no saved account).
     */
    public static <T extends Activity> T home(String phone, Class<T> type) throws Exception {
        String account = phone == null ? "" : phone;
        saveAccount(account, account.isEmpty() ? "" : PASSWORD);
        return follow(Robolectric.buildActivity(LoadingActivity.class).setup().get(), type);
    }

    /** Runs the main looper (timers included) until the condition holds, while the server answers. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** The shown TextView whose text is exactly the text, or null. */
    public static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    public static boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }

    /** Opens the activity that {@code from} started last, as the host does. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        final Activity source = from;
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(source).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            fail("started " + next[0].getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }
}
