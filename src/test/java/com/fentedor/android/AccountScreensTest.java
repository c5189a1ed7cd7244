/*
 * Drives the account screens under Robolectric against a replacement server started fresh for each
 * test: a password reset through an SMS code, a password change, logging out, and the links on my
 * page and settings. Each step taps a view, then hands over to the next screen with open, which
 * runs the main looper until the current activity starts the expected one, pauses it and builds
 * the new one from that intent. Results are read from toasts, MemoryCache flags, saved preferences
 * and the server's log, and lastSmsCode takes the code from the log rather than from the app.
 */
package com.fentedor.android;

import static com.fentedor.android.Backend.PARENT;
import static com.fentedor.android.Backend.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fentedor.android.activity.LoadingActivity;
import com.fentedor.android.app.EduApp;
import com.fentedor.android.activity.LoginActivity;
import com.fentedor.android.activity.MineActivity;
import com.fentedor.android.activity.MoreAboutActivity;
import com.fentedor.android.activity.ParentMainActivity;
import com.fentedor.android.activity.PhoneInputActivity;
import com.fentedor.android.activity.ResetPasswordActivity;
import com.fentedor.android.activity.SettingsActivity;
import com.fentedor.android.activity.SuggestionFeedbackActivity;
import com.fentedor.android.activity.UpdatePasswordActivity;
import com.fentedor.android.activity.VerifyActivity;
import com.fentedor.android.activity.parents.ChildrenInfoActivity;
import com.fentedor.android.activity.parents.MyCourseActivity;
import com.fentedor.android.activity.parents.SelectChildActivity;
import com.fentedor.android.activity.parents.SubscribeActivity;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.utils.MemoryCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ReplacementServer;

/** Reset password by SMS code, change password, log out, my page and settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Created by Backend.start before each test and stopped after it, so each test talks to its
     * own server instance.
     */
    private ReplacementServer server;
    private ServerLog log;

    @Before
    public void setUp() throws Exception {
        // Backend.start also points HttpConfig at the new server's domain and resets the
        // preference singletons and MemoryCache fields an earlier test changed in this process.
        server = Backend.start();
        // the server's log, where the SMS it would send is written
        log = new ServerLog();
    }

    @After
    public void tearDown() {
        log.release();
        server.stop();
    }

    /**
     * Scans the whole log and keeps the last match, so after a resend it returns the newest code,
     * and null when no SMS line was written. A line matches only with the [sms] to <digits>:
     * prefix, the code marker later on the same line and exactly six digits after it.
     */
    private String lastSmsCode() {
        String text = log.text();
        Matcher matcher = Pattern.compile("\\[sms] to \\d+: .*?验证码是(\\d{6})").matcher(text);
        String code = null;
        while (matcher.find()) {
            code = matcher.group(1);
        }
        return code;
    }


    /** The activity {@code from} started last, created and resumed, while {@code from} is paused under it. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type)
            throws Exception {
        final Activity source = from.get();
        final Intent[] next = new Intent[1];
        // Polled through Backend.until, up to 30 seconds of main-looper time, because the start
        // may come only after a server reply; the one-element array carries the intent out of the
        // lambda.
        Backend.until(() -> (next[0] = shadowOf(source).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // Pausing the source mirrors the host, so a later resume() on this controller runs
        // onResume as after coming back to it.
        from.pause();
        // setup() creates, starts and resumes the new screen with the started intent, so its
        // extras reach it.
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    /**
     * Saves the parent's account as a log in would and starts from LoadingActivity, then also
     * waits for MemoryCache.isHomeHasData, so each test begins on a home that has loaded its data.
     */
    private ActivityController<ParentMainActivity> parentHome() throws Exception {
        Backend.saveAccount(PARENT, PASSWORD);
        ActivityController<ParentMainActivity> home = open(Robolectric.buildActivity(LoadingActivity.class).setup(),
                ParentMainActivity.class);
        Backend.until(() -> MemoryCache.Instance.isHomeHasData);
        return home;
    }

    /**
     * Replaces the field's whole text, so a second call on the same field overwrites rather than
     * appends.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap; ButterKnife's listeners take the next tap only after the main looper ran. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the latest toast to be exactly this text; used after taps the server answers,
     * while checks the app makes itself are asserted right after the tap.
     */
    private static void toast(String text) throws Exception {
        Backend.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetPasswordBySmsCode() throws Exception {
        // Only the phone is saved, with no password hash; the phone screen must come up filled
        // with it.
        Backend.saveAccount(PARENT, "");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        click(login.get(), R.id.tv_forgot_pwd);
        ActivityController<PhoneInputActivity> phone = open(login, PhoneInputActivity.class);
        EditText phoneInput = phone.get().findViewById(R.id.et_input);
        assertEquals(PARENT, phoneInput.getText().toString());

        // the phone is checked here, its account by the server
        phoneInput.setText("1380000000");
        // Ten digits keep the button disabled.
        assertFalse(phone.get().findViewById(R.id.btn_getverify).isEnabled());
        phoneInput.setText("12345678901");
        // This eleven-digit number is refused by the app itself, so its toast is there once the
        // looper has run.
        click(phone.get(), R.id.btn_getverify);
        assertEquals("您输入的是一个无效的手机号码", ShadowToast.getTextOfLatestToast());
        phoneInput.setText("13900000009");
        // A well-formed number the server doesn't know is refused by the server, and no SMS line
        // is logged.
        click(phone.get(), R.id.btn_getverify);
        toast("该手机号未注册");
        assertNull(lastSmsCode());

        // the server sends a code by SMS and the code is asked for
        phoneInput.setText(PARENT);
        click(phone.get(), R.id.btn_getverify);
        ActivityController<VerifyActivity> verify = open(phone, VerifyActivity.class);
        assertEquals("验证码已发送至手机" + PARENT,
                ((TextView) verify.get().findViewById(R.id.tv_title_verify)).getText().toString());
        // The first code is kept to show that the resend replaces it.
        String firstCode = lastSmsCode();
        TextView resend = verify.get().findViewById(R.id.tv_code_send);
        // The resend link starts disabled while its countdown runs.
        assertFalse(resend.isEnabled());

        // after 60 s a new code may be asked for; it replaces the first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        assertEquals("重新发送", resend.getText().toString());
        resend.performClick();
        // The wait looks for the link to turn disabled again, the sign that the resend was taken.
        Backend.until(() -> !resend.isEnabled());
        String code = lastSmsCode();
        // A code known to be wrong: the first code if the resend produced a different one, else
        // 000000. For example, first 123456 and new 654321 types 123456, which the server must now
        // reject.
        type(verify.get(), R.id.et_code_input, firstCode.equals(code) ? "000000" : firstCode);
        click(verify.get(), R.id.btn_post);
        toast("验证码错误，请重新输入");

        type(verify.get(), R.id.et_code_input, code);
        click(verify.get(), R.id.btn_post);
        ActivityController<ResetPasswordActivity> reset = open(verify, ResetPasswordActivity.class);
        type(reset.get(), R.id.et_input, "12345");
        // Five characters keep the reset button disabled.
        assertFalse(reset.get().findViewById(R.id.btn_reset).isEnabled());
        // five characters between spaces are still too short
        type(reset.get(), R.id.et_input, "  12345 ");
        // The tap reaches the app's own length check, which refuses the text with a toast at once.
        click(reset.get(), R.id.btn_reset);
        assertEquals("请输入6-18位密码", ShadowToast.getTextOfLatestToast());
        // A refused password starts no screen.
        assertNull(shadowOf(reset.get()).getNextStartedActivity());
        // Nineteen characters, one more than the upper bound the toast names.
        type(reset.get(), R.id.et_input, "1234567890123456789");
        click(reset.get(), R.id.btn_reset);
        assertEquals("请输入6-18位密码", ShadowToast.getTextOfLatestToast());

        // the new password is set and the login screen opened, where it logs in
        type(reset.get(), R.id.et_input, "654321");
        click(reset.get(), R.id.btn_reset);
        // A successful reset opens a new login screen and toasts success.
        ActivityController<LoginActivity> again = open(reset, LoginActivity.class);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // The old password is now refused by the server, showing the reset reached it.
        type(again.get(), R.id.et_pwd, PASSWORD);
        click(again.get(), R.id.btn_login);
        toast("密码错误，请重新输入");
        // The new one logs in, opens the parent home and sets the logged-in flag.
        type(again.get(), R.id.et_pwd, "654321");
        click(again.get(), R.id.btn_login);
        open(again, ParentMainActivity.class);
        assertTrue(MemoryCache.Instance.isLogin);
    }

    @Test
    public void resetPasswordWithoutNetwork() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap must neither log an SMS nor start the verify screen; only
        // some toast is required, its text unchecked.
        shadowOf(manager).setActiveNetworkInfo(null);
        // The screen is built directly with the phone extra, skipping the login screen.
        PhoneInputActivity phone = Robolectric.buildActivity(PhoneInputActivity.class,
                new Intent().putExtra("phone", PARENT)).setup().get();
        click(phone, R.id.btn_getverify);
        Backend.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(lastSmsCode());
        assertNull(shadowOf(phone).getNextStartedActivity());
    }

    @Test
    public void changePasswordChecksInputThenLogsOut() throws Exception {
        // Reaches the update screen through home, my page and settings, keeping each controller so
        // those screens can be resumed later, in order.
        ActivityController<ParentMainActivity> home = parentHome();
        click(home.get(), R.id.riv_parent_head_portrait);
        ActivityController<MineActivity> mine = open(home, MineActivity.class);
        click(mine.get(), R.id.iv_set);
        ActivityController<SettingsActivity> settings = open(mine, SettingsActivity.class);
        click(settings.get(), R.id.tv_update_password);
        ActivityController<UpdatePasswordActivity> update = open(settings, UpdatePasswordActivity.class);
        Activity screen = update.get();

        // Each row is old, new, confirm and the toast the app raises itself, without the server:
        // an empty old field, new equal to old, a mismatched confirm, and a four-character
        // password.
        String[][] checks = {
                {"", "654321", "654321", "旧密码、新密码和确认密码不能为空!"},
                {PASSWORD, PASSWORD, PASSWORD, "新旧密码不应该相同!"},
                {PASSWORD, "654321", "654322", "您两次输入的新密码不一样"},
                {PASSWORD, "6543", "6543", "请您输入6-18位字母，数字!"},
        };
        for (String[] check : checks) {
            // All three fields are typed each round so no row inherits text from the one before.
            type(screen, R.id.account_alter_password_input_old, check[0]);
            type(screen, R.id.account_alter_password_input_new, check[1]);
            type(screen, R.id.account_alter_password_input_ok, check[2]);
            click(screen, R.id.account_alter_password_commit);
            assertEquals(check[3], ShadowToast.getTextOfLatestToast());
        }
        // a wrong old password is the server's business error
        type(screen, R.id.account_alter_password_input_old, "111111");
        type(screen, R.id.account_alter_password_input_new, "654321");
        type(screen, R.id.account_alter_password_input_ok, "654321");
        click(screen, R.id.account_alter_password_commit);
        toast("旧密码错误");
        // A refused change leaves the session logged in.
        assertTrue(MemoryCache.Instance.isLogin);

        // Only the old field changes; new and confirm still hold 654321 from the previous attempt.
        type(screen, R.id.account_alter_password_input_old, PASSWORD);
        click(screen, R.id.account_alter_password_commit);
        // Success opens login, finishes the update screen, logs out and blanks the saved password
        // hash.
        ActivityController<LoginActivity> login = open(update, LoginActivity.class);
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertFalse(MemoryCache.Instance.isLogin);
        assertEquals("", SharedPreferencesUtils.getInstance().getString("account_pwd", ""));
        // The server's log must show the cleanuserdevicerelation call answered exactly once.
        Backend.until(() -> log.answered("cleanuserdevicerelation") == 1);

        // back from the login screen through the screens left under it: the home shows as a guest
        login.get().onBackPressed();
        assertTrue(login.get().isFinishing());
        // Each screen under login is resumed before its back press, as the host would once the
        // screen above finishes.
        settings.resume();
        settings.get().onBackPressed();
        mine.resume();
        mine.get().onBackPressed();
        home.resume();
        // Unlike after a log out, the home stays open here.
        assertFalse(home.get().isFinishing());
        // Two answers: the first load in parentHome and one more after this resume.
        Backend.until(() -> log.answered("gethometemplatecodelist") == 2);

        // the new password logs in
        ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
        // Only the password is typed, so the log in relies on the phone the screen fills in
        // itself.
        type(again.get(), R.id.et_pwd, "654321");
        click(again.get(), R.id.btn_login);
        open(again, ParentMainActivity.class);
    }

    @Test
    public void logOutReturnsToLogin() throws Exception {
        ActivityController<ParentMainActivity> home = parentHome();
        click(home.get(), R.id.riv_parent_head_portrait);
        ActivityController<MineActivity> mine = open(home, MineActivity.class);
        click(mine.get(), R.id.iv_set);
        ActivityController<SettingsActivity> settings = open(mine, SettingsActivity.class);

        // Log out asks for confirmation; the dialog's right button confirms it.
        click(settings.get(), R.id.btn_exit_login);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        click(confirm, R.id.dialog_common_button_right);
        // Log out opens login, finishes settings and also blanks the saved account name, so the
        // phone field comes up empty.
        ActivityController<LoginActivity> login = open(settings, LoginActivity.class);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.get().isFinishing());
        assertFalse(MemoryCache.Instance.isLogin);
        assertEquals("", SharedPreferencesUtils.getInstance().getString("account_name", ""));
        assertEquals("", ((EditText) login.get().findViewById(R.id.et_phone)).getText().toString());
        Backend.until(() -> log.answered("cleanuserdevicerelation") == 1);

        // back from the login screen: my page and the home close too, without a crash
        login.get().onBackPressed();
        // My page and home are resumed as the host would after the screens above go, and each must
        // then be finishing.
        mine.resume();
        assertTrue(mine.get().isFinishing());
        home.resume();
        assertTrue(home.get().isFinishing());
        assertFalse(MemoryCache.Instance.needExit);
        // the closing home polls no messages for the logged-out account
        assertNull(EduApp.getInstance().mMessagePollingTask);
    }

    @Test
    public void myPageShowsTheChildAndLinks() throws Exception {
        ActivityController<ParentMainActivity> home = parentHome();
        click(home.get(), R.id.riv_parent_head_portrait);
        ActivityController<MineActivity> mine = open(home, MineActivity.class);
        MineActivity page = mine.get();
        // The child's name and campus come from the parent's loaded data, and the select-child
        // link is shown.
        assertEquals("张小宇", ((TextView) page.findViewById(R.id.tv_child_name)).getText().toString());
        assertEquals("安亲成长·星湖校区",
                ((TextView) page.findViewById(R.id.tv_child_campus)).getText().toString());
        assertTrue(page.findViewById(R.id.tv_select_child).isShown());

        // Each row pairs a view id with the activity its tap must start; getNextStartedActivity
        // takes each intent off the queue, so every row sees only its own start.
        Object[][] links = {
                {R.id.tv_select_child, SelectChildActivity.class},
                {R.id.tv_order, SubscribeActivity.class},
                {R.id.tv_mycourse, MyCourseActivity.class},
                {R.id.tv_feedback, SuggestionFeedbackActivity.class},
                {R.id.ll_about_us, MoreAboutActivity.class},
                {R.id.iv_set, SettingsActivity.class},
        };
        for (Object[] link : links) {
            click(page, (Integer) link[0]);
            assertEquals(((Class<?>) link[1]).getName(),
                    shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
        // The head portrait starts its screen for a result, so the for-result queue is read.
        click(page, R.id.riv_head_portrait);
        assertEquals(ChildrenInfoActivity.class.getName(),
                shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Settings is built alone, with nothing under it, to check its three links the same way.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Object[][] settingLinks = {
                {R.id.tv_update_password, UpdatePasswordActivity.class},
                {R.id.tv_feedback, SuggestionFeedbackActivity.class},
                {R.id.ll_about_us, MoreAboutActivity.class},
        };
        for (Object[] link : settingLinks) {
            click(settings, (Integer) link[0]);
            assertEquals(((Class<?>) link[1]).getName(),
                    shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
