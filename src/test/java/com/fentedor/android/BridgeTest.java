package com.fentedor.android;

import static com.fentedor.android.Backend.PARENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import com.fentedor.android.activity.LoginActivity;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.activity.MineActivity;
import com.fentedor.android.activity.ParentMainActivity;
import com.fentedor.android.activity.WebViewActivity;
import com.fentedor.android.activity.parents.StudyRecordActivity;
import com.fentedor.android.activity.teacher.UserRegisterActivity;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.bridge.config.ChildrenDailyBridge;
import com.fentedor.android.bridge.config.ChildrenPhotoListBridge;
import com.fentedor.android.bridge.config.ChildrenWeekBridge;
import com.fentedor.android.bridge.config.CourseDetailBridge;
import com.fentedor.android.bridge.config.HomeBridge;
import com.fentedor.android.bridge.config.IBridge;
import com.fentedor.android.bridge.config.IMBridge;
import com.fentedor.android.bridge.config.LiveBridge;
import com.fentedor.android.bridge.config.MessageBridge;
import com.fentedor.android.bridge.config.MyPageBridge;
import com.fentedor.android.bridge.config.NearbyStoreBridge;
import com.fentedor.android.bridge.config.ParentArtBridge;
import com.fentedor.android.bridge.config.PickupNoticeBridge;
import com.fentedor.android.bridge.config.RecipeBridge;
import com.fentedor.android.bridge.config.RecordScoreBridge;
import com.fentedor.android.bridge.config.SignInBridge;
import com.fentedor.android.bridge.config.StudentInfoBridge;
import com.fentedor.android.bridge.config.StudyArchiveBridge;
import com.fentedor.android.bridge.config.TeacherArtBridge;
import com.fentedor.android.bridge.config.TeacherDayBridge;
import com.fentedor.android.bridge.config.TeacherInfoBridge;
import com.fentedor.android.bridge.config.TeacherWeekBridge;
import com.fentedor.android.bridge.config.WebBridge;
import com.fentedor.android.bridge.core.BridgeLoader;
import com.fentedor.android.bridge.core.entity.BridgeEvent;
import com.fentedor.android.bridge.core.entity.BridgeRule;
import com.fentedor.android.share.ThreeGridShareThemeImpl;
import com.fentedor.android.share.TwoGridShareThemeImpl;
import com.fentedor.android.utils.MemoryCache;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mob.tools.FakeActivityShell;
import com.qualerel.share.ShareAPIEntry;
import com.qualerel.share.model.QQShareData;
import com.qualerel.share.model.ShareData;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import stubserver.ReplacementServer;

/** URL bridge, web page, push, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BridgeTest {

    /**
     * Started fresh by Backend.start; savedToken reads its private store by reflection.
     */
    private ReplacementServer server;
    /**
     * The Robolectric application, used as a plain Context for starts, broadcasts and system
     * services.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ParentMainActivity parentHome() throws Exception {
        final ParentMainActivity home = Backend.home(PARENT, ParentMainActivity.class);
        // Waits until the grid shows the module label the first test clicks, so the home's module
        // list has loaded.
        Backend.until(() -> Backend.find(home, "学习档案") != null);
        return home;
    }

    /**
     * Depth-first search in child order: returns the view itself when it matches, else the first
     * match below it, or null; unlike Backend.find it also finds hidden views.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String title(Activity activity) {
        // Reads the top bar title these screens share; every screen passed here must have
        // tv_topbar_title.
        return ((TextView) activity.findViewById(R.id.tv_topbar_title)).getText().toString();
    }

    @Test
    public void homeOpensModulesAndBannersByUrl() throws Exception {
        ParentMainActivity home = parentHome();

        // a module of the grid: tcchildedu://childScore/main
        ((View) Backend.find(home, "学习档案").getParent()).performClick();
        // The tap above goes to the label's parent, the grid cell, which must start
        // StudyRecordActivity.
        StudyRecordActivity record = Backend.follow(home, StudyRecordActivity.class);
        // BRIDGE_PROJECT carries the route's project name into the started screen.
        assertEquals("childScore", record.getIntent().getStringExtra(URLBridge.BRIDGE_PROJECT));
        assertEquals("学习过程", title(record));

        // the second banner: tcchildedu://web/main?url=about%3Ablank opens the web page
        Gallery banner = first(home.getWindow().getDecorView(), Gallery.class);
        // The banner is the first Gallery under the home's decor view; position 1 is its second
        // item, and no item view is needed for the click.
        banner.performItemClick(null, 1, 1);
        WebViewActivity web = Backend.follow(home, WebViewActivity.class);
        // The WebView shadow records the last URL loaded, so the page is checked without rendering
        // it.
        assertEquals("about:blank", shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
    }

    @Test
    public void webPageShowsTheAgreementAndItsTitle() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        UserRegisterActivity register = Backend.follow(login, UserRegisterActivity.class);
        register.findViewById(R.id.tv_link).performClick();
        WebViewActivity web = Backend.follow(register, WebViewActivity.class);
        WebView page = web.findViewById(R.id.wv_web);
        assertEquals("http://app.example/h5/service/serviceAgreement", shadowOf(page).getLastLoadedUrl());

        // the page's title goes to the top bar; back steps back in the page before closing it
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "服务协议");
        // onReceivedTitle, called by hand through the page's WebChromeClient, has set the top bar
        // title.
        assertEquals("服务协议", title(web));
        // setCanGoBack sets what canGoBack reports: with history a back press calls goBack once
        // and keeps the screen, without it the screen finishes.
        shadowOf(page).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(page).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridgeRulesAndBranches() throws Exception {
        Activity from = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // every IBridge has its rule; an activity target in the build is declared and opened by URL and by IBridge
        for (IBridge bridge : ROUTES) {
            BridgeEvent event = event(bridge.project(), bridge.module());
            assertNotNull(bridge.project() + "/" + bridge.module(), event);
            String target = event.getActionTarget();
            // Only activity_start events whose target class is in the build are opened; the rest
            // need only have a rule.
            if ("activity_start".equals(event.getActionType()) && inBuild(target)) {
                // The manifest must declare the target, or a real start would throw
                // ActivityNotFoundException.
                assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, target), 0));
                URLBridge.get().bridge(from, "tcchildedu://" + bridge.project() + "/" + bridge.module());
                // getNextStartedActivity removes the intent it returns, so the IBridge call below
                // is checked against its own start.
                assertEquals(target, shadowOf(from).getNextStartedActivity().getComponent().getClassName());
                URLBridge.get().bridge(from, bridge);
                assertEquals(target, shadowOf(from).getNextStartedActivity().getComponent().getClassName());
            }
        }

        // parameters: raw and camel-cased keys, decoded values, the route's own camel-casing
        URLBridge.get().bridge(from, "tcchildedu://child_score/main?child_id=3001&childName=%E5%B0%8F%E6%98%8E");
        Intent intent = shadowOf(from).getNextStartedActivity();
        // child_score finds the childScore route, child_id arrives both as given and as childId,
        // the encoded name arrives decoded as the title shows, and BRIDGE_FLAG is set to true.
        assertEquals(StudyRecordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3001", intent.getStringExtra("child_id"));
        assertEquals("3001", intent.getStringExtra("childId"));
        assertEquals("true", intent.getStringExtra(URLBridge.BRIDGE_FLAG));
        assertEquals("小明的学习过程", title(Robolectric.buildActivity(StudyRecordActivity.class, intent).setup().get()));

        // a value holding the scheme, the project or "module?" is kept whole
        URLBridge.get().bridge(from, "tcchildedu://child_score/main?child_id=3001&back=tcchildedu://child_score/main?x");
        intent = shadowOf(from).getNextStartedActivity();
        assertEquals(StudyRecordActivity.class.getName(), intent.getComponent().getClassName());
        // The whole value after back= survives, including its own ? and route.
        assertEquals("tcchildedu://child_score/main?x", intent.getStringExtra("back"));

        // launchFlag becomes the intent's flags; urlBridgeWeb=1 asks for a result (1234)
        URLBridge.get().bridge(from, "tcchildedu://myPage/main?launchFlag=" + Intent.FLAG_ACTIVITY_CLEAR_TOP
                + "&urlBridgeWeb=1");
        // The request code makes it a start for result, read from the for-result queue.
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(MineActivity.class.getName(), started.intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP's numeric value goes into the URL and comes back as an intent
        // flag.
        assertTrue((started.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(1234, started.requestCode);

        // an unknown route and a known project with an unknown module open nothing
        shadowOf(from).clearNextStartedActivities();
        URLBridge.get().bridge(from, "tcchildedu://nothing/main");
        URLBridge.get().bridge(from, "tcchildedu://myPage/other");
        // nor does a URL that can't be taken apart, and it doesn't throw
        URLBridge.get().bridge(from, "tcchildedu://myPage");
        URLBridge.get().bridge(from, "myPage/main");
        assertNull(shadowOf(from).getNextStartedActivity());

        // the IBridge call from a plain context (IMHelper's kick-off) starts a new task
        URLBridge.get().bridge(app, MessageBridge.CENTER);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), intent.getComponent().getClassName());
        // A start from a non-activity Context needs FLAG_ACTIVITY_NEW_TASK, which the bridge adds.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // visibility: 1 lets URLs through only, 2 the IBridge calls only, 0 nothing
        try {
            // Each setting is checked with both kinds of call, one expected to start nothing and
            // the other to start the screen.
            visibility("myPage", "1");
            URLBridge.get().bridge(from, MyPageBridge.Main);
            assertNull(shadowOf(from).getNextStartedActivity());
            URLBridge.get().bridge(from, "tcchildedu://myPage/main");
            assertNotNull(shadowOf(from).getNextStartedActivity());
            visibility("myPage", "2");
            URLBridge.get().bridge(from, "tcchildedu://myPage/main");
            assertNull(shadowOf(from).getNextStartedActivity());
            URLBridge.get().bridge(from, MyPageBridge.Main);
            assertNotNull(shadowOf(from).getNextStartedActivity());
            visibility("myPage", "0");
            URLBridge.get().bridge(from, MyPageBridge.Main);
            URLBridge.get().bridge(from, "tcchildedu://myPage/main");
            assertNull(shadowOf(from).getNextStartedActivity());
        } finally {
            // The rules are a loaded singleton that later tests share, so finally resets the value
            // to 3 even when an assertion fails.
            visibility("myPage", "3");
        }
    }

    /**
     * The constants the rule loop checks; one left out of this list is never checked.
     */
    private static final IBridge[] ROUTES = {IMBridge.ENTRY, IMBridge.CHAT, IMBridge.CHATWITHMESSAGE,
            IMBridge.SENDMESSAGES, IMBridge.CONVERSATIONS, MessageBridge.CENTER, HomeBridge.MAIN,
            ChildrenDailyBridge.MAIN, ChildrenWeekBridge.MAIN, ParentArtBridge.MAIN, ChildrenPhotoListBridge.MAIN,
            LiveBridge.MAIN, MyPageBridge.Main, NearbyStoreBridge.MAIN, PickupNoticeBridge.MAIN, RecipeBridge.MAIN,
            StudyArchiveBridge.MAIN, CourseDetailBridge.MAIN, TeacherDayBridge.MAIN, TeacherWeekBridge.MAIN,
            TeacherArtBridge.MAIN, RecordScoreBridge.MAIN, SignInBridge.MAIN, StudentInfoBridge.MAIN,
            TeacherInfoBridge.MAIN, WebBridge.MAIN};

    /**
     * The first rule with the project, then its first event with the module; null if either is
     * missing, which the loop reports under project/module.
     */
    private static BridgeEvent event(String project, String module) {
        for (BridgeRule rule : BridgeLoader.getInstance().getData()) {
            if (project.equals(rule.getProject())) {
                for (BridgeEvent event : rule.getEventList()) {
                    if (module.equals(event.getModule())) {
                        return event;
                    }
                }
            }
        }
        return null;
    }

    private static boolean inBuild(String className) {
        // Class.forName tells whether a target named in the rules exists in this build,
        // initializing the class when it does.
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Sets the visibility of a loaded rule's events, as if bridge.xml said so. */
    private static void visibility(String project, String value) {
        // Every event of every rule with that project is changed in the loaded data, which lasts
        // for the rest of the process unless set back.
        for (BridgeRule rule : BridgeLoader.getInstance().getData()) {
            if (project.equals(rule.getProject())) {
                for (BridgeEvent event : rule.getEventList()) {
                    event.setVisibility(value);
                }
            }
        }
    }

    /**
     * The broadcast the push library's receiver handles, limited to this package; only the custom
     * content varies.
     */
    private Intent push(String customContent) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        intent.setPackage(app.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "消息提醒");
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "您有一条新的留言");
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        return intent;
    }

    private Notification delivered(String customContent) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll first means a notification from an earlier push can't end the wait; the wait
        // then reads the one posted under id 0.
        manager.cancelAll();
        app.sendBroadcast(push(customContent));
        Backend.until(() -> shadowOf(manager).getNotification(0) != null);
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void pushTokenIsSavedAndAPushOpensItsUrl() throws Exception {
        // the parent home registers for push and saves the token with SAVE_DEVICE_INFO
        parentHome();
        // The token in MemoryCache must equal what the server stored for userId 2001; a null
        // pushInfo keeps the wait polling.
        Backend.until(() -> MemoryCache.Instance.pushInfo != null
                && MemoryCache.Instance.pushInfo.equals(savedToken("2001")));

        // Custom content with a url makes tapping the notification open that route.
        Notification notification = delivered("{\"url\":\"tcchildedu://notification/main\"}");
        assertEquals("消息提醒", shadowOf(notification).getContentTitle().toString());
        assertEquals("您有一条新的留言", shadowOf(notification).getContentText().toString());
        // Cleared so only the start caused by the tap is read.
        shadowOf(app).clearNextStartedActivities();
        notification.contentIntent.send();
        // peek leaves the intent queued for the get below; the start comes from the application,
        // so it carries FLAG_ACTIVITY_NEW_TASK.
        Backend.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The device token the server keeps for a user (the server has no service that reads it back). */
    private String savedToken(String userId) throws Exception {
        Field field = ReplacementServer.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(server);
        // find(collection, field, value) is called by reflection and must find the user.
        Method find = store.getClass().getDeclaredMethod("find", String.class, String.class, String.class);
        find.setAccessible(true);
        JsonElement token = ((JsonObject) find.invoke(store, "users", "userId", userId)).get("deviceToken");
        // A missing or JSON null deviceToken gives null.
        return token == null || token.isJsonNull() ? null : token.getAsString();
    }

    @Test
    public void pushWithoutUrlOnlyNotifies() throws Exception {
        // Empty content, JSON with no url and text that isn't JSON each still post a notification
        // whose tap starts nothing.
        for (String content : new String[]{"", "{\"title\":\"x\"}", "not json"}) {
            Notification notification = delivered(content);
            shadowOf(app).clearNextStartedActivities();
            notification.contentIntent.send();
            // idle runs what the sent intent queued, so any start would already be recorded.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    /** Records what a share reports. */
    private static class Result implements PlatformActionListener {
        /**
         * Each callback adds one line in arrival order, so a test compares the whole list as one
         * string.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            events.add("complete " + platform.getName());
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            events.add("error " + platform.getName() + " " + throwable.getClass().getSimpleName());
        }

        @Override
        public void onCancel(Platform platform, int action) {
            events.add("cancel " + platform.getName());
        }
    }

    /**
     * The share page starts from the application as FakeActivityShell; building it from that
     * intent shows the panel the theme chose.
     */
    private FakeActivityShell page() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeActivityShell.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FakeActivityShell.class, intent).setup().get();
    }

    @Test
    public void shareThemesReportToTheirListener() throws Exception {
        Activity from = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // the screenshot's three-grid: WeChat is not on this machine
        Result result = new Result();
        ShareAPIEntry.share(from, new ThreeGridShareThemeImpl(),
                ShareData.convert(ShareData.createSimple("", "", "/sdcard/ShotScreen.png", "")), result);
        FakeActivityShell three = page();
        // Tapping a target whose client app is absent reports an error instead of sharing.
        three.findViewById(R.id.share_three_grid_wechat_moments).performClick();
        // The listener got exactly one event: an error naming the platform and the exception type.
        assertEquals("[error WechatMoments WechatClientNotExistException]", result.events.toString());
        // the page closes after its slide-out
        View panel = three.findViewById(R.id.share_three_grid_panel);
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(three.isFinishing());
        // getTransformation at time 0 and at the duration steps the slide-out to its end without a
        // clock, and its end finishes the page.
        Animation slideOut = panel.getAnimation();
        slideOut.getTransformation(0, new Transformation());
        slideOut.getTransformation(slideOut.getDuration(), new Transformation());
        assertTrue(three.isFinishing());

        // the live video's two-grid: the three WeChat targets only
        ShareAPIEntry.share(from, new TwoGridShareThemeImpl(),
                ShareData.convert(ShareData.createSimple("宝贝直播", "看看宝贝", "", "http://live.example/1")), result);
        FakeActivityShell two = page();
        // The two-grid theme reuses the three-grid layout with the share_three_grid_qq and
        // share_three_grid_sina_weibo cells hidden.
        assertEquals(View.GONE, two.findViewById(R.id.share_three_grid_qq).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.share_three_grid_sina_weibo).getVisibility());
        assertEquals(View.VISIBLE, two.findViewById(R.id.share_three_grid_wechat).getVisibility());

        // six-grid with no listener: the errors are toasted
        ShareAPIEntry.shareSixGrid(from, "标题", "内容", "", "http://app.example");
        FakeActivityShell six = page();
        // The six-grid ids live in the share library's R class, not the app's.
        six.findViewById(com.qualerel.sharesdk.R.id.share_six_grid_sms).performClick();
        // With no listener, a missing SMS client is reported by a toast.
        assertEquals(app.getString(R.string.share_error_sms_client_not_exist), ShadowToast.getTextOfLatestToast());

        // a direct share
        ShareAPIEntry.shareQQ(from, QQShareData.createSimple("标题", "内容", "", "http://app.example"));
        // A direct share opens no page; the missing client is toasted at once.
        assertEquals(app.getString(R.string.share_error_qq_client_not_exist), ShadowToast.getTextOfLatestToast());
    }
}
