/*
 * Robolectric tests that drive screens shared across the app against a replacement server: the
 * about screen's version check, the update dialog at start-up, feedback with photo uploads, the
 * debug menu, the date picker, the week calendar, nearby stores with the map, the image grid and
 * viewer, the screenshot share dialog, and two custom views. setUp starts a server and opens its
 * log before every test, and tearDown releases both afterwards. Tests that need a session call
 * logIn first. Taps go through click so that the main looper runs afterwards, and results that
 * arrive from the server later are awaited with Backend.until. Some tests change the server's data
 * with newerRelease, or cut the network with noNetwork, before they build the screen under test.
 */
package com.fentedor.android;

import static com.fentedor.android.Backend.PARENT;
import static com.fentedor.android.Backend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedor.android.activity.CalendarShowActivity;
import com.fentedor.android.activity.CommonImageGridShowActivity;
import com.fentedor.android.activity.DebugActivity;
import com.fentedor.android.activity.LoginActivity;
import com.fentedor.android.activity.MapActivity;
import com.fentedor.android.activity.MoreAboutActivity;
import com.fentedor.android.activity.NearbyStoreActivity;
import com.fentedor.android.activity.ParentMainActivity;
import com.fentedor.android.activity.SettingsActivity;
import com.fentedor.android.activity.SuggestionFeedbackActivity;
import com.fentedor.android.activity.WeekCalendarActivity;
import com.fentedor.android.activity.parents.StudyRecordActivity;
import com.fentedor.android.dialog.CommonDialogFactory;
import com.fentedor.android.dialog.FullScreenCloseDialogFactory;
import com.fentedor.android.dialog.ShotScreenDialog;
import com.fentedor.android.entity.resbody.ChildrenWeekInfoRes.WeekDate;
import com.fentedor.android.entity.resbody.GetCourseDetailResBody.StoreInfoObj;
import com.fentedor.android.entity.resbody.GetNearbyStoreResBody;
import com.fentedor.android.map.view.CardLayout;
import com.fentedor.android.net.http.HttpConfig;
import com.fentedor.android.photoup.photopick.PhotoPickerActivity;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.photoup.show.CommonImageShowActivity;
import com.fentedor.android.storage.SharedPreferencesUtils;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.view.calendar.view.MonthCellDescriptor;
import com.fentedor.android.view.pull.PullToRefreshListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mob.tools.FakeActivityShell;
import com.qualerel.lib.location.LocationInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;

import javax.imageio.ImageIO;

import stubserver.ReplacementServer;
import stubserver.ServerData;

/**
 * About and version check, feedback with photos, debug tools, date picker and week calendar,
 * nearby stores and map, image grid and viewer, screenshot share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CommonScreensTest {

    /**
     * The replacement server that answers the app's requests. newerRelease edits its data, and
     * upload posts to its domain directly.
     */
    private ReplacementServer server;
    /**
     * Counts the requests the server answered, by service name. The feedback tests use it to tell
     * whether a save request was sent.
     */
    private ServerLog log;

    @Before
    public void setUp() throws Exception {
        // JUnit runs this before every test, so every test gets its own started server and its own
        // log.
        server = Backend.start();
        // the server's log, where the SMS it would send is written
        log = new ServerLog();
    }

    @After
    public void tearDown() {
        // The log is released before the server stops. JUnit runs this after every test, whether
        // it passed or failed.
        log.release();
        server.stop();
    }


    /**
     * Opens the parent home screen with the PARENT account, then blocks until MemoryCache reports
     * a login. The feedback, week calendar and nearby store tests need that session and call this
     * first.
     */
    private static void logIn() throws Exception {
        Backend.home(PARENT, ParentMainActivity.class);
        Backend.until(() -> MemoryCache.Instance.isLogin);
    }

    /** A tap; ButterKnife's listeners take the next tap only after the main looper ran. */
    private static void click(View view) {
        view.performClick();
        // Idling runs every task queued on the main looper, so handlers that the tap posted have
        // finished before the test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast fails if the id names a view that is not a TextView, and a missing id gives a null
     * view, so a wrong id stops the test.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The update dialog once it shows. */
    private static Dialog updateDialog() throws Exception {
        // Both conditions are needed: the latest dialog must be the common dialog, and it must
        // already be showing, so an earlier dialog or one not yet shown is never returned.
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof CommonDialogFactory.CommonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The date picker's cell of that day. */
    private static View cell(View view, String date) {
        // Depth-first search. A view matches only when it carries a MonthCellDescriptor tag and is
        // actually shown, so hidden cells are passed over even if their date matches.
        if (view.getTag() instanceof MonthCellDescriptor && view.isShown()) {
            MonthCellDescriptor cell = (MonthCellDescriptor) view.getTag();
            // The cell's date is formatted as yyyy-MM-dd with the China locale, which makes the
            // match a plain string comparison against the argument.
            if (date.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cell.getDate()))) {
                return view;
            }
        }
        // Children are searched in order and the first match is returned. The method returns null
        // when no shown cell has that date.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clearing the active network info on the ConnectivityManager shadow makes app code that asks
     * for the current network see none.
     */
    private static void noNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** A real JPEG in the test's own files. */
    private static File photo(String name, int rgb) throws Exception {
        // The image is 64 by 48 pixels, and every pixel is the given colour plus three times its
        // column. For example, 0x336699 at column 10 becomes 0x336699 + 30 = 0x3366B7, so the
        // image is a gradient rather than one flat colour.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb + x * 3);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The encoder follows the name: names ending in .png are written as PNG and every other
        // name as JPEG. The file goes into the app's files directory, so reusing a name overwrites
        // the earlier file.
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        return file;
    }

    /** The picker opened from the grid's add cell returns these photos, as PhotoPickerActivity does. */
    private static void pick(SuggestionFeedbackActivity feedback, File... files) {
        // The add cell is always the grid's last adapter position. With no photos yet the count is
        // 1, so the add cell is position 0. getView with a null convertView builds a fresh view
        // for that position.
        GridView grid = feedback.findViewById(R.id.nsgv_picture);
        View add = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        click(add.findViewById(R.id.image_item));
        // The add cell's tap must have started PhotoPickerActivity for a result. The picker itself
        // never runs; its result is handed straight back below.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        PhotoController photos = new PhotoController(10);
        // Paths go into the controller in the order given. Called with no files, the result
        // carries an empty selection.
        for (File file : files) {
            photos.addImage(file.getPath());
        }
        // The result uses the picker's own result code and puts the controller under the photos
        // extra, the same way the picker returns it.
        shadowOf(feedback).receiveResult(pick, PhotoPickerActivity.IMAGE_RESULT_CODE,
                new Intent().putExtra("photos", photos));
    }

    /** Fresco's native libraries don't run on the host: its image pipeline is set to its Java parts. */
    private static void javaImagePipeline() {
        Application app = RuntimeEnvironment.getApplication();
        // Fresco is shut down before it is initialised again, so any earlier setup is replaced.
        // Buffer memory chunks, the Java transcoder and disabled native code keep image decoding
        // on the JVM.
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }

    /** Puts a photo on the server as the app uploads it and returns its address there. */
    private String upload(File file) throws Exception {
        // The photo is sent the same way the app sends it: a POST to the root of the server's
        // domain with the request/header/body JSON envelope and service name uploadimage. The
        // photo travels as base64.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + server.domain() + "/").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        String request = "{\"request\":{\"header\":{\"serviceName\":\"uploadimage\"},\"body\":{\"photoData\":\""
                + Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())) + "\"}}}";
        connection.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
        // The photo's address is read from response.body.photoUrl. HttpURLConnection throws from
        // getInputStream if the server answers with an error status, and that fails the test.
        JsonObject response = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("response");
        return response.getAsJsonObject("body").get("photoUrl").getAsString();
    }

    /** A release newer than the version the app sends (2.4.0), put into the server's data. */
    private void newerRelease(String version, String force) {
        // This edits the server's version object in place, so the next version check the app makes
        // sees this release. In these tests force is "1" for a forced upgrade and "0" otherwise.
        JsonObject release = ServerData.object(server, "version");
        release.addProperty("lateastVersionNum", version);
        release.addProperty("isForceUpgrade", force);
        release.addProperty("upgradeUrl", "http://download.example/fentedor-" + version + ".apk");
        release.addProperty("upgradeContent", "新增学习报告");
    }

    @Test
    public void aboutChecksTheVersion() throws Exception {
        // The first check runs against the server's unchanged data, which reports the version the
        // app already has. Only then is a newer release put in.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings.findViewById(R.id.ll_about_us));
        MoreAboutActivity about = Backend.follow(settings, MoreAboutActivity.class);
        assertEquals("版本号2.4.0", text(about, R.id.tv_version));
        // Before any check the new-version badge on the about screen is hidden.
        assertFalse(about.findViewById(R.id.img_xin).isShown());

        click(about.findViewById(R.id.ll_more_update));
        // The version check answers asynchronously, so the test waits for the up-to-date toast
        // rather than reading it right away.
        Backend.until(() -> "已是最新版本2.4.0".equals(ShadowToast.getTextOfLatestToast()));

        // a newer release: the update dialog, with "later" as it is not forced
        newerRelease("2.6.1", "0");
        click(about.findViewById(R.id.ll_more_update));
        Dialog dialog = updateDialog();
        assertEquals("当前版本：2.4.0", text(dialog, R.id.tv_cur_version));
        assertEquals("最新版本：2.6.1", text(dialog, R.id.tv_new_version));
        assertEquals("版本更新内容:\n新增学习报告", text(dialog, R.id.tv_dialog_content));
        // The left button is the one that postpones the update. It is visible here because the
        // release was added with force "0".
        assertTrue(dialog.findViewById(R.id.dialog_common_button_left).isShown());
        // The same check also marks the about screen itself, showing the badge and the upgrade
        // hint.
        assertTrue(about.findViewById(R.id.img_xin).isShown());
        assertEquals("有可升级版本", text(about, R.id.tv_version_hint));

        // The right button starts an ACTION_VIEW intent for the release's upgradeUrl, the address
        // built in newerRelease.
        click(dialog.findViewById(R.id.dialog_common_button_right));
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.example/fentedor-2.6.1.apk", download.getDataString());
    }

    @Test
    public void homeOffersAForcedUpdate() throws Exception {
        // The release is put in before the home screen is built, so the check the home makes while
        // starting up already sees it.
        newerRelease("3.0.0", "1");
        Robolectric.buildActivity(ParentMainActivity.class, new Intent()).setup();
        Dialog dialog = updateDialog();
        assertEquals("最新版本：3.0.0", text(dialog, R.id.tv_new_version));
        // Because the release is forced, the postpone button is hidden and the dialog cannot be
        // cancelled, leaving the update as the only way on. The home also sets MemoryCache's
        // red-point flag.
        assertFalse(dialog.findViewById(R.id.dialog_common_button_left).isShown());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(MemoryCache.Instance.isNeedShowRetPoint);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackUploadsPhotosThenSaves() throws Exception {
        // Native graphics mode and Fresco's Java pipeline are both needed so the picked JPEGs can
        // be decoded on the host.
        javaImagePipeline();
        logIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings.findViewById(R.id.tv_feedback));
        SuggestionFeedbackActivity feedback = Backend.follow(settings, SuggestionFeedbackActivity.class);
        EditText phone = feedback.findViewById(R.id.et_phone);
        EditText content = feedback.findViewById(R.id.et_suggestion);
        // The phone field starts filled with the logged-in account.
        assertEquals(PARENT, phone.getText().toString());

        // the input checks
        phone.setText("1380000000");
        // A ten-digit number fails the phone check before the content is looked at.
        click(feedback.findViewById(R.id.tv_right));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText(PARENT);
        content.setText("  太慢了  ");
        // The counter counts the trimmed text: the field holds 7 characters with the spaces, but
        // the counter shows 3.
        assertEquals("3/500", text(feedback, R.id.tv_count));
        click(feedback.findViewById(R.id.tv_right));
        // Three trimmed characters are below the five-character minimum, so the save is refused.
        assertEquals("内容不得少于5个字", ShadowToast.getTextOfLatestToast());

        // two photos from the picker: its add cell opens it, its result fills the grid
        GridView grid = feedback.findViewById(R.id.nsgv_picture);
        // Before any photo is picked, the grid holds only the add cell. After two photos it holds
        // 2 + 1 = 3 cells.
        assertEquals(1, grid.getAdapter().getCount());
        pick(feedback, photo("a.jpg", 0x336699), photo("b.jpg", 0x993366));
        assertEquals(3, grid.getAdapter().getCount());

        content.setText("接送时间能否延长到六点半？");
        click(feedback.findViewById(R.id.tv_right));
        // The screen finishes only after the uploads and the save have been answered. The log then
        // shows one uploadimage request per photo and a single saveparentsfeedback request.
        Backend.until(feedback::isFinishing);
        assertEquals("意见反馈成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
        assertEquals(2, log.answered("uploadimage"));
        assertEquals(1, log.answered("saveparentsfeedback"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackStopsWhenNoPhotoGoesUp() throws Exception {
        javaImagePipeline();
        logIn();
        SuggestionFeedbackActivity feedback = Robolectric.buildActivity(SuggestionFeedbackActivity.class).setup().get();
        // a file that is no image can't be sent
        File broken = new File(feedback.getFilesDir(), "broken.jpg");
        // The file has a .jpg name, but its bytes are plain text.
        Files.write(broken.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        pick(feedback, broken);
        ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("希望增加周末托管");
        click(feedback.findViewById(R.id.tv_right));
        // With the photo's upload refused, the save request is never sent and the screen stays
        // open with its input.
        Backend.until(() -> "图片上传失败，请重试~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertEquals(0, log.answered("saveparentsfeedback"));

        // without network the save fails and the screen keeps what was written
        noNetwork();
        // No files are passed here, so the picker's result carries an empty selection.
        pick(feedback);
        // Clearing the toasts means the wait below can only be ended by a toast from this submit,
        // not by the earlier upload failure.
        ShadowToast.reset();
        click(feedback.findViewById(R.id.tv_right));
        // The wait accepts any toast, because the test checks only that the screen stays and that
        // no save was logged.
        Backend.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(feedback.isFinishing());
        assertEquals("希望增加周末托管", text(feedback, R.id.et_suggestion));
        assertEquals(0, log.answered("saveparentsfeedback"));
    }

    @Test
    public void debugToolsSetHostAccountAndSwitch() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A long press on the login screen's content starts DebugActivity for a result. The test
        // builds that activity from the same intent, so the result can be handed back to the login
        // screen at the end.
        login.findViewById(R.id.rl_content).performLongClick();
        Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, open).setup().get();
        GridView menu = debug.findViewById(R.id.gv_menu);
        // The decor view is the root that Backend.find searches for the menu's labels.
        View root = debug.getWindow().getDecorView();

        // the API host: the setting changes (no request goes there), then back to the replacement server
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        // Item 1 of the host list is chosen. Idling the looper then lets the new host reach
        // HttpConfig and the on-screen label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mobileapi.qa.example", HttpConfig.getInstance().domain());
        assertNotNull(find(root, "Interface：http://mobileapi.qa.example"));
        // Later requests in this test must reach the replacement server again.
        HttpConfig.getInstance().setDomain(server.domain());

        // the analytics switch
        assertNotNull(find(root, "开关：开"));
        // Menu item 3 toggles the switch. The preference ad_analytics becomes "0" and the label
        // changes with it.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", SharedPreferencesUtils.getInstance().getString("ad_analytics", ""));
        assertNotNull(find(root, "开关：关"));

        // Menu item 2 opens StudyRecordActivity.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        assertEquals(StudyRecordActivity.class.getName(),
                shadowOf(debug).getNextStartedActivity().getComponent().getClassName());

        // a test account goes back to the login screen's fields
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        AlertDialog accounts = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing OK with no account chosen only shows a toast, so the list is opened again
        // before an account is picked.
        click(accounts.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("请选择账户！", ShadowToast.getTextOfLatestToast());
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        accounts = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 2 and pressing OK finishes the debug screen with a result. The two
        // activities were built separately, so receiveResult hands that result to the login
        // screen, which fills its fields from it.
        shadowOf(accounts).clickOnItem(2);
        click(accounts.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(debug.isFinishing());
        shadowOf(login).receiveResult(open, shadowOf(debug).getResultCode(), shadowOf(debug).getResultIntent());
        assertEquals("13800000003", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("PASSWORD_PLACEHOLDER", ((EditText) login.findViewById(R.id.et_pwd)).getText().toString());
    }

    @Test
    public void datePickerShowsHolidaysAndReturnsTheDate() throws Exception {
        // The extras give the date already selected and the first and last days the picker offers.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CalendarShowActivity.class)
                .putExtra(CalendarShowActivity.CURRENT_SELECT_DATE, "2026-10-09")
                .putExtra(CalendarShowActivity.START_DATE, "2026-09-01")
                .putExtra(CalendarShowActivity.END_DATE, "2026-10-31");
        CalendarShowActivity picker = Robolectric.buildActivity(CalendarShowActivity.class, open).setup().get();
        View root = picker.getWindow().getDecorView();
        assertEquals("选择日期", text(picker, R.id.tv_topbar_title));
        // the holidays from the server: National Day's name, and its days off marked
        Backend.until(() -> find(root, "国庆节") != null);
        // cell returns null when the date is not shown, and the next line would then fail. An
        // enabled cell means the date lies inside the offered range.
        View day = cell(root, "2026-10-12");
        assertTrue(day.isEnabled());
        // A plain performClick is enough here: the finish and its RESULT_OK with the selectDate
        // extra are checked at once, without running the looper.
        day.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("2026-10-12", shadowOf(picker).getResultIntent().getStringExtra("selectDate"));
    }

    @Test
    public void weekCalendarReturnsTheTappedWeek() throws Exception {
        logIn();
        WeekCalendarActivity calendar = Robolectric.buildActivity(WeekCalendarActivity.class).setup().get();
        LinearLayout titles = calendar.findViewById(R.id.ll_month_title);
        // The month titles are added only once the calendar data has loaded, so the test waits for
        // the first one.
        Backend.until(() -> titles.getChildCount() > 0);
        assertEquals("9月", ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals("2024年", text(calendar, R.id.tv_topbar_title));

        // February 2026, whose Spring Festival week (the centre closed) is not offered
        TextView february = (TextView) titles.getChildAt(17);
        assertEquals("2月", february.getText().toString());
        click(february);
        assertEquals("2026年", text(calendar, R.id.tv_topbar_title));
        RecyclerView weeks = calendar.findViewById(R.id.rv_month_calendar);
        // The rows of the tapped month appear asynchronously. The closed week has no row at all,
        // so its label is never found.
        Backend.until(() -> find(weeks, "2026-02-23 ~ 2026-03-01") != null);
        assertNull(find(weeks, "2026-02-16 ~ 2026-02-22"));

        View row = find(weeks, "2026-02-23 ~ 2026-03-01");
        // The walk climbs from the week's label up through its parents until it reaches the row
        // view with id rl_week_date, and that row is what gets tapped.
        while (row.getId() != R.id.rl_week_date) {
            row = (View) row.getParent();
        }
        click(row);
        assertTrue(calendar.isFinishing());
        Intent result = shadowOf(calendar).getResultIntent();
        // The result carries the tapped week and its neighbours. The previous week starts fourteen
        // days before the tapped one because the closed week in between is skipped, and there is
        // no later week.
        assertEquals("2026-02-23", ((WeekDate) result.getSerializableExtra("current_week")).beginDate);
        assertEquals("2026-02-09", ((WeekDate) result.getSerializableExtra("pre_week")).beginDate);
        assertNull(result.getSerializableExtra("later_week"));
    }

    @Test
    public void weekCalendarWithoutNetwork() throws Exception {
        logIn();
        // The network is cut before the screen is built, so its first load already fails.
        noNetwork();
        WeekCalendarActivity calendar = Robolectric.buildActivity(WeekCalendarActivity.class).setup().get();
        View failure = calendar.findViewById(R.id.failure_view);
        // After the failure, only the failure view is shown: the content and the progress bar are
        // both hidden.
        Backend.until(failure::isShown);
        assertFalse(calendar.findViewById(R.id.rl_content).isShown());
        assertFalse(calendar.findViewById(R.id.loading_progressbar).isShown());
    }

    private static int rows(ListView list) {
        // The adapter's count includes the ListView's header and footer views. For example, a
        // count of 5 with one header and one footer leaves 3 store rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A tap at the middle of the map, where the camera left the last store with coordinates. */
    private static void tapMapCentre(MapActivity map) {
        View view = map.findViewById(R.id.map);
        // The point is the view's horizontal middle and 4 pixels above its vertical middle.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f - 4;
        // A DOWN event at time 0 and an UP event at 10 ms at the same point form a single short
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void nearbyStoresMapKeepsTheChosenStore() throws Exception {
        logIn();
        // the phone stands 445 m north of 星湖校区, so the stores keep their order
        MemoryCache.Instance.setLocationInfo(new LocationInfo(31.3030, 120.7380, "苏州市"));
        NearbyStoreActivity nearby = Robolectric.buildActivity(NearbyStoreActivity.class,
                new Intent().putExtra("storeId", "102")).setup().get();
        ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.lv_content))
                .getRefreshableView();
        // The store rows arrive from the server, so the test waits for exactly three of them
        // before looking for the distance text.
        Backend.until(() -> rows(list) == 3);
        assertNotNull(find(list, "距您当前位置约445米"));

        // the loading row under the stores picks nothing
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        assertFalse(nearby.isFinishing());

        // the map opens on the store the home shows, not on the first one
        click(nearby.findViewById(R.id.iv_right));
        // The map is started for a result. The test builds MapActivity from that intent, and the
        // storeId extra 102 decides the first card shown.
        Intent open = shadowOf(nearby).getNextStartedActivityForResult().intent;
        MapActivity map = Robolectric.buildActivity(MapActivity.class, open).setup().get();
        assertEquals("安亲成长·金鸡湖校区", text(map, R.id.tv_card_title));
        assertTrue(map.findViewById(R.id.tv_select).isShown());

        // a store picked on the map comes back to the list, which returns it
        Backend.until(() -> {
            tapMapCentre(map);
            return "安亲成长·石路校区".equals(text(map, R.id.tv_card_title));
        });
        click(map.findViewById(R.id.tv_select));
        assertTrue(map.isFinishing());
        // SELECT_POSITION 2 is the third store in the list. Handing that result back makes the
        // list screen finish with the matching store, whose storeId is 103.
        assertEquals(2, shadowOf(map).getResultIntent().getIntExtra("SELECT_POSITION", -1));
        shadowOf(nearby).receiveResult(open, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertTrue(nearby.isFinishing());
        GetNearbyStoreResBody.NearbyStoreObj chosen = (GetNearbyStoreResBody.NearbyStoreObj)
                shadowOf(nearby).getResultIntent().getSerializableExtra("store_obj");
        assertEquals("103", chosen.storeId);
    }

    @Test
    public void mapMarkersSkipStoresWithoutPlace() throws Exception {
        // The first store has empty coordinates, so only the other two get markers. The store at
        // the centre is still reported as position 2, its index in the full list rather than among
        // the markers.
        ArrayList<StoreInfoObj> stores = new ArrayList<>();
        String[][] data = {{"201", "总部", "", ""}, {"202", "东校区", "31.30", "120.70"},
                {"203", "西校区", "31.31", "120.60"}};
        for (String[] row : data) {
            StoreInfoObj store = new StoreInfoObj();
            store.storeId = row[0];
            store.storeName = row[1];
            store.latitude = row[2];
            store.longitude = row[3];
            stores.add(store);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtras(MapActivity.getBundle(stores, ""));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, open).setup().get();
        // without a store given, the first one is shown
        assertEquals("总部", text(map, R.id.tv_card_title));

        // the marker at the middle is the last store's, the second marker of two
        Backend.until(() -> {
            tapMapCentre(map);
            return "西校区".equals(text(map, R.id.tv_card_title));
        });
        click(map.findViewById(R.id.tv_select));
        assertEquals(2, shadowOf(map).getResultIntent().getIntExtra("SELECT_POSITION", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageGridOpensTheViewerWhichSaves() throws Exception {
        javaImagePipeline();
        // FakeMediaStore records the images that are inserted. A mounted external storage state
        // lets the viewer's save go ahead.
        FakeMediaStore media = FakeMediaStore.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<CommonImageGridShowActivity.ImageObj> images = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            CommonImageGridShowActivity.ImageObj image = new CommonImageGridShowActivity.ImageObj();
            // For each cell, a small and a large photo are uploaded with different colours, and
            // the grid gets the addresses that the server returns.
            image.showImgUrl = upload(photo("small" + i + ".jpg", 0x224466 * (i + 1)));
            image.jumpImgUrl = upload(photo("large" + i + ".jpg", 0x446622 * (i + 1)));
            images.add(image);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommonImageGridShowActivity.class)
                .putExtras(CommonImageGridShowActivity.getBundle(images));
        CommonImageGridShowActivity grid = Robolectric.buildActivity(CommonImageGridShowActivity.class, open)
                .setup().get();
        GridView cells = grid.findViewById(R.id.gv_img);
        assertEquals(2, cells.getAdapter().getCount());
        // Position 1 is tapped, so the viewer opens on the second of two pages and its indexer
        // reads 2/2.
        cells.performItemClick(cells.getChildAt(1), 1, 1);

        CommonImageShowActivity viewer = Backend.follow(grid, CommonImageShowActivity.class);
        assertEquals("2/2", text(viewer, R.id.image_indexer));
        // the page shown is the one tapped; the save button takes it once it has loaded
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // The poll returns false while any page's large image is not visible, and true only once
        // there are exactly two pages.
        Backend.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).findViewById(R.id.scenery_image_large).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return pager.getChildCount() == 2;
        });
        click(viewer.findViewById(R.id.image_save));
        Backend.until(() -> "已经保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // Saving inserts exactly one image, and its file is not empty.
        assertEquals(1, media.paths().size());
        assertTrue(new File(media.paths().get(0)).length() > 0);
        // the picture is written as PNG, so its name and type say PNG
        assertTrue(media.paths().get(0).endsWith(".png"));
        byte[] saved = Files.readAllBytes(new File(media.paths().get(0)).toPath());
        // 0x89 followed by 'P' are the first bytes of the PNG file signature, so the file really
        // is PNG data.
        assertEquals((byte) 0x89, saved[0]);
        assertEquals((byte) 'P', saved[1]);
    }

    @Test
    public void screenshotOffersToShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // A package is installed under the name the share intent targets, so the share page finds
        // the target app present.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        FakeMediaStore.install();
        Robolectric.buildActivity(SettingsActivity.class).setup();

        // the system saves a screenshot: the screen on top offers to share it
        File shot = photo("Screenshot_20261216-083000.png", 0x6688aa);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, shot.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.SIZE, shot.length());
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // The row mirrors what the system stores for a screenshot: path, type, size, and date
        // added in seconds. Its insertion is what the app reacts to by showing ShotScreenDialog.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof ShotScreenDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Tapping the dialog's body dismisses it and starts the share page through the
        // application.
        click(dialog.findViewById(R.id.ll_screen_shot_dialog));
        assertFalse(dialog.isShowing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeActivityShell.class.getName(), page.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(FakeActivityShell.class, page).setup().get();
        // The share tap shows a success toast and starts an ACTION_SEND intent aimed at the
        // installed package.
        click(share.findViewById(R.id.share_three_grid_wechat));
        Backend.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
    }

    @Test
    public void storeCardsPlacedByALayoutFileFillTheirPager() throws Exception {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // An empty attribute set is passed, the way a layout file would construct the view.
        CardLayout cards = new CardLayout(screen, Robolectric.buildAttributeSet().build());
        cards.setData(new ArrayList<>(Arrays.asList("总部", "东校区")));
        // the two stores between copies of each other, the first store shown
        ViewPager pager = (ViewPager) cards.getChildAt(0);
        // The two stores plus one copy at each end give 4 pages. Index 1 is the first real store.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void fullScreenDialogTakesALayoutById() throws Exception {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        FullScreenCloseDialogFactory.FullScreenCloseDialog dialog = FullScreenCloseDialogFactory.create(screen);
        // The layout passed by id goes into the close dialog's container rather than replacing the
        // whole dialog. The container then holds one child, the layout's root, and the close
        // button dismisses the dialog.
        dialog.setContentView(R.layout.update_version_dialog_layout);
        dialog.show();
        ViewGroup container = dialog.findViewById(R.id.dialog_full_screen_close_container);
        assertEquals(1, container.getChildCount());
        assertNotNull(container.findViewById(R.id.tv_new_version));
        click(dialog.findViewById(R.id.dialog_full_screen_close_button));
        assertFalse(dialog.isShowing());
    }
}
