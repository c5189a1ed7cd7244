package com.fentedor.android;

import static com.fentedor.android.Backend.PARENT;
import static com.fentedor.android.Backend.PASSWORD;
import static com.fentedor.android.Backend.TEACHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.fentedor.android.activity.LoadingActivity;
import com.fentedor.android.activity.LoginActivity;
import com.fentedor.android.activity.ParentMainActivity;
import com.fentedor.android.activity.TeacherMainActivity;
import com.fentedor.android.activity.parents.ChildrenDailyActivity;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.utils.MemoryCache;
import com.qualerel.lib.core.encode.md5.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;

/** Start and routing, log in from the guest home with its input checks. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> launch(Intent intent) throws Exception {
        final Activity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        Backend.until(loading::isFinishing);
        // the latest first
        List<String> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(loading).getNextStartedActivity()) != null) {
            started.add(next.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void startRoutesEachUser() throws Exception {
        // no saved account: the guest home
        assertEquals(ParentMainActivity.class.getName(), launch(new Intent()).get(0));
        assertFalse(MemoryCache.Instance.isLogin);

        // a saved parent: logged in, the parent home
        Backend.saveAccount(PARENT, PASSWORD);
        assertEquals(ParentMainActivity.class.getName(), launch(new Intent()).get(0));
        assertTrue(MemoryCache.Instance.isLogin);
        assertEquals("3001", MemoryCache.Instance.getChildId());

        // the deep link's host opens the daily record over the parent home
        List<String> started = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tcchildedu://childrenDay")));
        assertEquals(ChildrenDailyActivity.class.getName(), started.get(0));
        assertEquals(ParentMainActivity.class.getName(), started.get(1));

        // a saved teacher: the teacher home
        Backend.saveAccount(TEACHER, PASSWORD);
        assertEquals(TeacherMainActivity.class.getName(), launch(new Intent()).get(0));

        // a saved password the server refuses: the guest home
        Backend.saveAccount(PARENT, "654321");
        MemoryCache.Instance.isLogin = false;
        assertEquals(ParentMainActivity.class.getName(), launch(new Intent()).get(0));
        assertFalse(MemoryCache.Instance.isLogin);
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() throws Exception {
        // left before its 3 s delay, the splash opens no home afterwards
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void logInChecksInputAndRoutesHome() throws Exception {
        // from the guest home, once it has its data, the avatar opens the log in
        ParentMainActivity guest = Backend.home("", ParentMainActivity.class);
        Backend.until(() -> MemoryCache.Instance.isHomeHasData);
        guest.findViewById(R.id.riv_parent_head_portrait).performClick();
        LoginActivity login = Backend.follow(guest, LoginActivity.class);
        EditText phone = login.findViewById(R.id.et_phone);
        EditText password = login.findViewById(R.id.et_pwd);
        Button submit = login.findViewById(R.id.btn_login);

        // the button waits for a phone and six characters of password
        assertFalse(submit.isEnabled());
        phone.setText("12345678901");
        password.setText(PASSWORD);
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText(TEACHER);
        password.setText("1234567890123456789");
        submit.performClick();
        assertEquals("请输入6-18位密码", ShadowToast.getTextOfLatestToast());

        // a wrong password is the server's business error, shown as it is
        password.setText("654321");
        submit.performClick();
        Backend.until(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MemoryCache.Instance.isLogin);

        // the teacher logs in, is saved and reaches the teacher home
        password.setText(PASSWORD);
        submit.performClick();
        TeacherMainActivity home = Backend.follow(login, TeacherMainActivity.class);
        final GridView grid = home.findViewById(R.id.nsgv_main_content);
        Backend.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        assertTrue(Backend.shows(home, "陈老师"));
        assertTrue(MemoryCache.Instance.isLogin);
        assertEquals(TEACHER, SharedPreferencesUtils.getInstance().getString("account_name", ""));
        assertEquals(MD5.getMD5(PASSWORD), SharedPreferencesUtils.getInstance().getString("account_pwd", ""));
    }
}
