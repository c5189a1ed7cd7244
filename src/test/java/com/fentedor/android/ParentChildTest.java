/*
 * Robolectric tests for the parent's child screens: switching the active child, the child's info
 * and traits, the daily, weekly and interest-class records with their messages, live video and the
 * photo album, each run against a stub server started before the test and stopped after it. A test
 * reaches a screen in one of three ways: by clicking through from the home screen, by sending a
 * route URL through the bridge, or by building the activity directly. Because Robolectric only
 * records started activities, answers between screens are handed back by hand with the shadow's
 * receiveResult. Shared state lives in MemoryCache.Instance, which holds the active child id and
 * the children list; several tests change it before opening a screen. The helpers search the decor
 * view tree by text so that assertions can find what the user would see.
 */
package com.fentedor.android;

import static com.fentedor.android.Backend.PARENT;
import static com.fentedor.android.Backend.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fentedor.android.activity.MineActivity;
import com.fentedor.android.activity.ParentMainActivity;
import com.fentedor.android.activity.parents.ChildrenAddLabelActivity;
import com.fentedor.android.activity.parents.ChildrenDailyActivity;
import com.fentedor.android.activity.parents.ChildrenFeatureActivity;
import com.fentedor.android.activity.parents.ChildrenInfoActivity;
import com.fentedor.android.activity.parents.ChildrenInfoSetActivity;
import com.fentedor.android.activity.parents.ChildrenLiveActivity;
import com.fentedor.android.activity.parents.ChildrenPhotoListActivity;
import com.fentedor.android.activity.parents.PhotoListCollectActivity;
import com.fentedor.android.activity.parents.SelectChildActivity;
import com.fentedor.android.activity.parents.StudentArtFeedbackActivity;
import com.fentedor.android.activity.parents.WeekFeedbackActivity;
import com.fentedor.android.activity.parents.WriteLeaveMessageActivity;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.entity.object.Account;
import com.fentedor.android.entity.object.ChildrenHabitScoreObject;
import com.fentedor.android.entity.resbody.GetSchoolListResBody;
import com.fentedor.android.photoup.photopick.AvatarCropActivity;
import com.fentedor.android.photoup.photopick.PhotoPickerActivity;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.utils.MemoryCache;
import com.fentedor.android.view.wheelview.WheelView;
import com.fentedor.android.view.widget.HabitFormationWidget;
import com.mob.tools.FakeActivityShell;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.ReplacementServer;

/** Switch child, child info and traits, the day / week / interest-class records and their messages, live video,
 * photo album. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ParentChildTest {

    /**
     * Assigned in setUp and stopped in tearDown; the avatar test also reads its domain to check
     * the photo URL the app stores.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server here, so tearDown always has an instance to stop.
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods even when a test fails, so the server is stopped either way.
        server.stop();
    }

    /** Opens a route of the home (module grid, banner or push) as the app does. */
    private static <T extends Activity> T route(Activity from, String url, Class<T> type) throws Exception {
        // The bridge only asks from to start a screen, and under Robolectric that start is merely
        // recorded. Backend.follow is what turns the recorded start into a live activity of the
        // requested type.
        URLBridge.get().bridge(from, url);
        return Backend.follow(from, type);
    }

    /**
     * Searches depth first and stops at the first TextView whose text contains the given text. A
     * null or hidden view returns false at once, and a hidden group is never entered, so text
     * inside a gone layout never counts. For example, shows(root, "图书角") is true for a visible
     * line that only contains those words.
     */
    private static boolean shows(View view, String text) {
        if (view == null || !view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        // Unlike shows, this needs an exact match and ignores visibility. contentEquals compares
        // against the CharSequence, so styled text still matches. It returns the first hit in
        // depth-first order, or null when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is missing from the layout or is not a TextView, so a renamed id fails
        // loudly.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View root(Activity activity) {
        // The decor view is the window's root, so searches from it also cover title bars and
        // dialogs placed in this window.
        return activity.getWindow().getDecorView();
    }

    private static String toast() {
        // Returns the text of the most recent toast in the test, or null if no toast was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands the result of the screen {@code from} last opened for a result back to it. */
    private static void result(Activity from, int resultCode, Intent data) {
        // Takes the next recorded start-for-result from the queue, so each call must follow
        // exactly one new startActivityForResult by from. Without such a start the queue is empty,
        // and dereferencing the missing entry throws.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, resultCode, data);
    }

    private static Intent parcelled(Intent intent) {
        // Writing to a Parcel and reading it back gives the receiving screen copies of the extras,
        // the way a device hands them between two activities.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The write leaves the position at the end, so it is rewound before createFromParcel
        // reads.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy is already built, so the parcel can go back to the pool.
        parcel.recycle();
        return copy;
    }

    private static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app's connectivity checks see no network. This lasts for
        // the rest of the test.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Walks home to the "mine" page to the child info screen by tapping the head portraits. It
     * then waits for the school name from the server, so callers assert on loaded data rather than
     * on an empty layout.
     */
    private static ChildrenInfoActivity childInfo(ParentMainActivity home) throws Exception {
        home.findViewById(R.id.riv_parent_head_portrait).performClick();
        MineActivity mine = Backend.follow(home, MineActivity.class);
        mine.findViewById(R.id.riv_head_portrait).performClick();
        final ChildrenInfoActivity info = Backend.follow(mine, ChildrenInfoActivity.class);
        Backend.until(() -> shows(root(info), "星湖街小学"));
        return info;
    }

    @Test
    public void switchChildFromMyPage() throws Exception {
        ParentMainActivity home = home(PARENT, ParentMainActivity.class);
        home.findViewById(R.id.riv_parent_head_portrait).performClick();
        MineActivity mine = Backend.follow(home, MineActivity.class);
        mine.findViewById(R.id.tv_select_child).performClick();
        final SelectChildActivity select = Backend.follow(mine, SelectChildActivity.class);
        final RecyclerView rows = select.findViewById(R.id.rcv_selectchild);
        // The stub account has two children, so the list is complete once two rows are laid out.
        Backend.until(() -> rows.getChildCount() == 2);
        assertTrue(shows(rows.getChildAt(0), "张小宇"));
        // Only the active child's row shows the selected mark.
        assertTrue(rows.getChildAt(0).findViewById(R.id.iv_selected).isShown());
        assertFalse(rows.getChildAt(1).findViewById(R.id.iv_selected).isShown());

        // Tapping the second row sends the switch. The screen closes once the switch succeeds, and
        // the cache then holds the new child's id and name.
        rows.getChildAt(1).performClick();
        Backend.until(select::isFinishing);
        assertEquals("切换成功", toast());
        assertEquals("3002", MemoryCache.Instance.getChildId());
        assertEquals("张小雨", MemoryCache.Instance.getActiveChild().name);

        // the server keeps the choice: the next start logs in with the second child active
        home(PARENT, ParentMainActivity.class);
        assertEquals("3002", MemoryCache.Instance.getChildId());
    }

    @Test
    public void childInfoShowsAndEditsTheSchool() throws Exception {
        final ChildrenInfoActivity info = childInfo(home(PARENT, ParentMainActivity.class));
        assertEquals("张小宇", text(info, R.id.account_truename));
        assertEquals("三年级", text(info, R.id.tv_grade));
        assertEquals("妈妈", text(info, R.id.tv_relationship));
        assertEquals("苏州中学园区校", text(info, R.id.tv_hope));
        assertEquals("2015-03-12", text(info, R.id.account_birthday));

        // the school: suggestions as the name is typed, a pick, then the set screen sends it
        info.findViewById(R.id.ll_select_school).performClick();
        // The set screen is shared by several fields. Here it shows a school list that filters as
        // the name is typed.
        final ChildrenInfoSetActivity set = Backend.follow(info, ChildrenInfoSetActivity.class);
        final ListView schools = set.findViewById(R.id.lv_school_list);
        // the school given in queries first
        Backend.until(() -> schools.getAdapter().getCount() == 1);
        ((EditText) set.findViewById(R.id.et_input)).setText("星海");
        Backend.until(() -> schools.getAdapter().getCount() == 1
                && "星海小学".equals(((GetSchoolListResBody.SchoolInfo) schools.getAdapter().getItem(0)).name));
        // A null view with position 0 and id 0 is enough for the list's item listener, which
        // copies the chosen name into the input.
        schools.performItemClick(null, 0, 0);
        assertEquals("星海小学", ((EditText) set.findViewById(R.id.et_input)).getText().toString());
        set.findViewById(R.id.tv_right).performClick();
        Backend.until(set::isFinishing);

        // the info screen shows what the set screen saved at once, without sending it again
        result(info, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        assertEquals("星海小学", text(info, R.id.tv_school));
        assertEquals("提交成功", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // grade and relation from their wheels
        info.findViewById(R.id.ll_current_grade).performClick();
        // Row 0 of the grade wheel gives the first grade, and row 1 of the relation wheel gives
        // the second relation. Each value shows once the server accepts it.
        pickFromWheel("选择年级", 0);
        Backend.until(() -> "一年级".equals(text(info, R.id.tv_grade)));
        info.findViewById(R.id.ll_relationship).performClick();
        pickFromWheel("与孩子的关系", 1);
        Backend.until(() -> "爸爸".equals(text(info, R.id.tv_relationship)));

        // the server kept them: a new visit shows the new school and grade
        info.findViewById(R.id.iv_back).performClick();
        assertTrue(info.isFinishing());
        // A freshly built info screen loads everything from the server, which proves the school
        // and grade were saved there.
        final ChildrenInfoActivity again = Robolectric.buildActivity(ChildrenInfoActivity.class).setup().get();
        Backend.until(() -> shows(root(again), "星海小学") && "一年级".equals(text(again, R.id.tv_grade)));
    }

    /** Turns the wheel of the dialog with that title to the row and confirms. */
    private static void pickFromWheel(final String title, int row) throws Exception {
        // Waits until the latest dialog is a showing AlertDialog whose title matches, so an older
        // dialog is never driven by mistake. The shadow returns the title as a CharSequence, hence
        // contentEquals.
        Backend.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && title.contentEquals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheel sits somewhere inside the dialog's custom view, so it is found by type. If
        // there were none, this would throw.
        wheel(dialog.getWindow().getDecorView()).setCurrentItem(row);
        // Only the positive button commits the wheel's current row.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The same depth-first search as find, but by type: it returns the first WheelView in the
     * tree, or null.
     */
    private static WheelView wheel(View view) {
        if (view instanceof WheelView) {
            return (WheelView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WheelView found = wheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void childInfoAvatarAndName() throws Exception {
        final ChildrenInfoActivity info = childInfo(home(PARENT, ParentMainActivity.class));

        // the name can be edited only for a child without an id yet; it comes back under "name"
        info.findViewById(R.id.ll_truename).performClick();
        // While the child has a real id, tapping the name starts no screen.
        assertNull(shadowOf(info).getNextStartedActivity());
        // The id "0" marks a child not yet registered. A new info screen built after this makes
        // the name editable.
        MemoryCache.Instance.setChildId("0");
        final ChildrenInfoActivity noId = Robolectric.buildActivity(ChildrenInfoActivity.class).setup().get();
        Backend.until(() -> shows(root(noId), "张小宇"));
        noId.findViewById(R.id.ll_truename).performClick();
        final ChildrenInfoSetActivity set = Backend.follow(noId, ChildrenInfoSetActivity.class);
        assertEquals("张小宇", ((EditText) set.findViewById(R.id.et_input)).getText().toString());
        ((EditText) set.findViewById(R.id.et_input)).setText("张宇航");
        set.findViewById(R.id.tv_right).performClick();
        Backend.until(set::isFinishing);
        // The set screen returns the edited name under the "name" extra, which the info screen
        // reads.
        assertEquals("张宇航", shadowOf(set).getResultIntent().getStringExtra("name"));
        result(noId, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        assertEquals("张宇航", text(noId, R.id.account_truename));

        // the avatar: picked, cropped, uploaded; the server serves it afterwards
        info.findViewById(R.id.rl_photo).performClick();
        // Tapping the avatar opens the picker; getNextStartedActivity takes that start off the
        // plain started-activity queue.
        assertEquals(PhotoPickerActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        File picked = new File(info.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 40 by 40 JPEG at quality 90 is written so the picked path points at a
            // readable image.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The controller carries the picked path back as the "photos" extra, in the shape the
        // picker returns it.
        PhotoController photos = new PhotoController(1);
        photos.addImage(picked.getAbsolutePath());
        result(info, PhotoPickerActivity.IMAGE_RESULT_CODE, new Intent().putExtra("photos", photos));
        // After the pick the info screen opens the crop screen for a result; the "saveUri" extra
        // tells that screen where to write.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(AvatarCropActivity.class.getName(), crop.getComponent().getClassName());
        // No crop screen runs here, so the test writes the cropped image itself at that path,
        // making the folders first.
        File cropped = new File(crop.getStringExtra("saveUri"));
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop intent has already been taken from the queue, so the result is delivered with
        // it directly instead of through result().
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("saveUri", cropped.getPath()));
        Backend.until(() -> "头像上传成功".equals(toast()));
        // Drains the remaining recorded starts left by the upload, so none stay queued.
        while (shadowOf(info).getNextStartedActivity() != null) {
            // the screens the avatar went through
        }

        // both are kept: the next log in carries the new name and the served photo
        home(PARENT, ParentMainActivity.class);
        Account.ChildInfo child = MemoryCache.Instance.getActiveChild();
        assertEquals("张宇航", child.name);
        // After logging in again, the photo URL points at the stub server's photo path, so the
        // upload was stored and served.
        assertTrue(child.photoUrl.startsWith("http://" + server.domain() + "/photo/"));
    }

    @Test
    public void childInfoChecks() throws Exception {
        final ChildrenInfoActivity info = childInfo(home(PARENT, ParentMainActivity.class));

        // the set screen wants some text
        info.findViewById(R.id.ll_address).performClick();
        // The address uses the same set screen; text made only of blanks is refused, and the
        // screen stays open.
        ChildrenInfoSetActivity set = Backend.follow(info, ChildrenInfoSetActivity.class);
        ((EditText) set.findViewById(R.id.et_input)).setText("   ");
        set.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写内容", toast());
        assertFalse(set.isFinishing());

        // a birthday after today is the server's business error, shown as it is
        info.findViewById(R.id.ll_birthday).performClick();
        // Tapping the birthday opens a date dialog rather than a screen, so the latest dialog is
        // that picker.
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so this is January of a year far past today.
        birthday.getDatePicker().updateDate(2099, 0, 1);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.until(() -> "生日不能晚于今天".equals(toast()));
        // The server's refusal leaves the shown birthday as it was.
        assertEquals("2015-03-12", text(info, R.id.account_birthday));

        // the sex is not sent without a network
        offline();
        // With no network the sex is never sent, the toast gives the reason, and the button stays
        // unselected.
        info.findViewById(R.id.sex_male).performClick();
        assertEquals("网络连接失败，请检查一下网络设置", toast());
        assertFalse(info.findViewById(R.id.sex_male).isSelected());
    }

    @Test
    public void childTraitsChooseAndAddLabels() throws Exception {
        final ChildrenInfoActivity info = childInfo(home(PARENT, ParentMainActivity.class));
        // the screens get their lists as copies, as between two activities on a device
        info.findViewById(R.id.ll_trait).performClick();
        // The traits screen is built from a parcelled copy of the start intent, so it gets its
        // lists as copies and cannot change the info screen's objects.
        final ChildrenFeatureActivity feature = Robolectric.buildActivity(ChildrenFeatureActivity.class,
                parcelled(shadowOf(info).getNextStartedActivity())).setup().get();
        final ViewGroup labels = feature.findViewById(R.id.v_tab);
        // The server offers eight labels, and the child's saved traits come back checked.
        Backend.until(() -> labels.isShown() && labels.getChildCount() == 8);
        assertTrue(((CheckedTextView) find(labels, "活泼开朗")).isChecked());
        assertTrue(((CheckedTextView) find(labels, "好奇心强")).isChecked());

        // a label of one's own: empty is refused, a new one is added and chosen
        feature.findViewById(R.id.tv_add_label).performClick();
        ChildrenAddLabelActivity add = Backend.follow(feature, ChildrenAddLabelActivity.class);
        // Submitting the add screen with nothing typed is refused with a toast.
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写内容", toast());
        ((EditText) add.findViewById(R.id.et_input)).setText("爱画画");
        add.findViewById(R.id.tv_right).performClick();
        assertTrue(add.isFinishing());
        // The new label comes back in the add screen's result; it is added to the list and
        // checked.
        result(feature, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(((CheckedTextView) find(labels, "爱画画")).isChecked());

        // a name already there is refused
        feature.findViewById(R.id.tv_add_label).performClick();
        // This answers the start made by the tap just above with a result carrying an existing
        // label name, which is refused.
        result(feature, Activity.RESULT_OK, new Intent().putExtra("labelName", "爱运动"));
        assertEquals("标签已存在", toast());

        // at most six by tapping
        for (String name : Arrays.asList("爱运动", "专注认真", "有礼貌", "爱阅读")) {
            find(labels, name).performClick();
        }
        assertEquals("最多可选六个标签哦~", toast());
        assertFalse(((CheckedTextView) find(labels, "爱阅读")).isChecked());

        // the description keeps 20 characters
        EditText description = feature.findViewById(R.id.et_feature);
        // This text has 24 characters and the field keeps the first 20, so the counter reads
        // 20/20.
        description.setText("喜欢提问，做事认真，爱画画也爱运动，每天都很开心");
        assertEquals("20/20", text(feature, R.id.tv_count));
        description.setText("爱画画的小小设计师");
        feature.findViewById(R.id.tv_right).performClick();
        Backend.until(feature::isFinishing);
        assertEquals("提交成功", toast());

        // The result goes back parcelled, like a real handover, and the info screen shows the new
        // description and labels.
        result(info, Activity.RESULT_OK, parcelled(shadowOf(feature).getResultIntent()));
        Backend.until(() -> shows(root(info), "爱画画的小小设计师") && shows(root(info), "活泼开朗"));

        // none chosen: nothing is sent
        final ChildrenFeatureActivity again = Robolectric.buildActivity(ChildrenFeatureActivity.class).setup().get();
        final ViewGroup none = again.findViewById(R.id.v_tab);
        Backend.until(() -> none.isShown() && none.getChildCount() == 8);
        again.findViewById(R.id.tv_right).performClick();
        assertEquals("您还没选择宝贝个性哦~", toast());
    }

    @Test
    public void dailyRecordFromTheHomeModule() throws Exception {
        ParentMainActivity home = home(PARENT, ParentMainActivity.class);
        // The route from the home module opens the daily record on the last day that has one.
        final ChildrenDailyActivity daily = route(home, "tcchildedu://childrenDay/main", ChildrenDailyActivity.class);
        final View root = root(daily);
        Backend.until(() -> shows(root, "图书角"));
        // the last record day, with its score, tags, photos and habits
        assertEquals("2026-12-15", text(daily, R.id.tv_cur_date));
        assertTrue(shows(root, "今天作业全对，还帮老师整理了图书角。"));
        assertEquals(5f, ((RatingBar) daily.findViewById(R.id.rb_daily_mark)).getRating(), 0f);
        assertEquals(3, ((ViewGroup) daily.findViewById(R.id.v_tab)).getChildCount());
        assertEquals(3, ((ViewGroup) daily.findViewById(R.id.nsgv_today_photo)).getChildCount());
        assertTrue(shows(root, "按时完成作业"));
        assertTrue(shows(root, "给老师留言"));
        // The last record day has no later day, so that button is disabled.
        assertFalse(daily.findViewById(R.id.tv_later_day).isEnabled());

        // the day before has a message and the teacher's reply
        daily.findViewById(R.id.tv_previous_day).performClick();
        Backend.until(() -> shows(root, "谢谢老师，这周会让他在家多练习口算。"));
        assertEquals("2026-12-14", text(daily, R.id.tv_cur_date));
        assertTrue(shows(root, "陈老师回复王丽：好的，也可以每天睡前读十分钟课外书。"));
        // Once an earlier day is shown, the later-day button is enabled again.
        assertTrue(daily.findViewById(R.id.tv_later_day).isEnabled());

        // a pushed day opens on that day, for the child the push names even without an active child
        for (Account.ChildInfo child : MemoryCache.Instance.childrenList) {
            // Clearing every child's active flag shows that the pushed childrenId alone picks the
            // child.
            child.activity = "0";
        }
        final ChildrenDailyActivity pushed = route(home,
                "tcchildedu://childrenDay/main?date=2026-12-14&childrenId=3002", ChildrenDailyActivity.class);
        Backend.until(() -> shows(root(pushed), "拼音还需要多练习。"));
        assertEquals("2026-12-14", text(pushed, R.id.tv_cur_date));
        for (Account.ChildInfo child : MemoryCache.Instance.childrenList) {
            // Restores the first child as active for the next route, which names a date but no
            // child.
            child.activity = "3001".equals(child.childrenId) ? "1" : "0";
        }
        final ChildrenDailyActivity leave = route(home, "tcchildedu://childrenDay/main?date=2026-12-09",
                ChildrenDailyActivity.class);
        // A date marked as leave shows the leave message instead of a record.
        Backend.until(() -> shows(root(leave), "宝贝今天请假了哦"));

        // opened for a teacher, with the child's name, the record has no contact bar
        final ChildrenDailyActivity named = Robolectric.buildActivity(ChildrenDailyActivity.class,
                new Intent().putExtra("childId", "3001").putExtra("childName", "张小宇")).setup().get();
        Backend.until(() -> shows(root(named), "图书角"));
        assertFalse(named.findViewById(R.id.bottom_bar).isShown());

        // the habit widget keeps one saved entry per habit of the day shown
        HabitFormationWidget habits = new HabitFormationWidget(daily, HabitFormationWidget.TYPE_TEACHER_WRITE, "");
        habits.initView(null);
        habits.setData(new ArrayList<>(Arrays.asList(habit("1"), habit("2"), habit("3"))));
        // Setting data replaces what is held: three habits and then one leave a single entry, the
        // habit with id 3.
        habits.setData(new ArrayList<>(Arrays.asList(habit("3"))));
        assertEquals(1, habits.getData().size());
        assertEquals("3", habits.getData().get(0).habitId);
    }

    /**
     * Builds a habit with only its id and a title derived from it, enough for the widget to show
     * and keep it.
     */
    private static ChildrenHabitScoreObject habit(String id) {
        ChildrenHabitScoreObject habit = new ChildrenHabitScoreObject();
        habit.habitId = id;
        habit.title = "习惯" + id;
        return habit;
    }

    @Test
    public void leaveMessageReplyAndDelete() throws Exception {
        final ChildrenDailyActivity daily = route(home(PARENT, ParentMainActivity.class),
                "tcchildedu://childrenDay/main", ChildrenDailyActivity.class);
        final View root = root(daily);
        Backend.until(() -> shows(root, "给老师留言"));
        daily.findViewById(R.id.tv_leave_word).performClick();
        final WriteLeaveMessageActivity write = Backend.follow(daily, WriteLeaveMessageActivity.class);
        EditText input = write.findViewById(R.id.et_leave_message);

        // empty, then over 200 characters: the screen warns, the server refuses
        write.findViewById(R.id.tv_right).performClick();
        assertEquals("留言不能为空哦~", toast());
        // 201 characters is one more than the limit of 200. Typing them warns at once, but the
        // text can still be sent, and the server refuses it.
        char[] longText = new char[201];
        Arrays.fill(longText, '好');
        input.setText(new String(longText));
        assertEquals("最多输入200个字", toast());
        write.findViewById(R.id.tv_right).performClick();
        Backend.until(() -> "提交失败，请重试".equals(toast()));
        assertFalse(write.isFinishing());

        input.setText("今天辛苦老师了");
        // The counter shows the length of the text out of 200; seven characters give 7/200.
        assertEquals("7/200", text(write, R.id.tv_count));
        write.findViewById(R.id.tv_right).performClick();
        Backend.until(write::isFinishing);
        // The daily screen only needs RESULT_OK to reload the day, so no data is passed.
        result(daily, Activity.RESULT_OK, null);
        Backend.until(() -> shows(root, "今天辛苦老师了") && !shows(root, "给老师留言"));

        // a reply under the message, then its deletion
        daily.findViewById(R.id.tv_content).performClick();
        final EditText reply = daily.findViewById(R.id.et_input);
        Backend.until(() -> "回复王丽：".contentEquals(reply.getHint()));
        reply.setText("明天见");
        daily.findViewById(R.id.btn_send).performClick();
        Backend.until(() -> shows(root, "王丽：明天见"));
        // Tapping one's own reply opens a dialog; its content line is the delete action.
        find(daily.findViewById(R.id.slv_leave_word), "王丽：明天见").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_content).performClick();
        Backend.until(() -> !shows(root, "王丽：明天见") && "删除成功".equals(toast()));

        // deleting the message offers to write one again
        daily.findViewById(R.id.tv_delete).performClick();
        // Deleting the message itself asks for confirmation with the right-hand button. Afterwards
        // the screen offers to write a message again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_button_right).performClick();
        Backend.until(() -> shows(root, "给老师留言") && !shows(root, "今天辛苦老师了"));
    }

    @Test
    public void weekFeedbackFromAPushedWeek() throws Exception {
        // A pushed week carries both a date and a child, so the screen opens on that child's week.
        final WeekFeedbackActivity week = route(home(PARENT, ParentMainActivity.class),
                "tcchildedu://childrenWeek/main?date=2026-12-09&childrenId=3001", WeekFeedbackActivity.class);
        final View root = root(week);
        Backend.until(() -> shows(root, "本周有一天请假，回来后主动补上了作业；阅读分享表现突出。"));
        assertEquals("2026年12月第1周", text(week, R.id.tv_cur_date));
        // one point a day, the leave day at 0; the tags of the week and their photos
        Line line = ((LineChartView) week.findViewById(R.id.chart)).getLineChartData().getLines().get(0);
        assertEquals(5, line.getValues().size());
        assertEquals(0f, line.getValues().get(2).getY(), 0f);
        assertEquals(5f, ((RatingBar) week.findViewById(R.id.rb_grade)).getRating(), 0f);
        assertEquals(2, ((ViewGroup) week.findViewById(R.id.nsgv_week_photo)).getChildCount());
        assertTrue(shows(week.findViewById(R.id.lvg_container), "积极发言"));
        assertTrue(shows(root, "给老师留言"));

        // the week before, then one without feedback
        week.findViewById(R.id.tv_front_week).performClick();
        Backend.until(() -> shows(root, "本周学习状态稳定"));
        assertEquals("2026年11月第5周", text(week, R.id.tv_cur_date));
        week.findViewById(R.id.tv_front_week).performClick();
        Backend.until(() -> shows(root, "本周暂无反馈"));
        week.findViewById(R.id.tv_later_week).performClick();
        Backend.until(() -> shows(root, "本周学习状态稳定"));
    }

    @Test
    public void interestClassFeedbackSwitchesClass() throws Exception {
        final StudentArtFeedbackActivity art = route(home(PARENT, ParentMainActivity.class),
                "tcchildedu://artClass/main", StudentArtFeedbackActivity.class);
        final View root = root(art);
        Backend.until(() -> shows(root, "剪一幅雪花窗花"));
        // The title names the current class, and the screen opens on that class's latest feedback.
        assertEquals("创意美术课堂反馈", text(art, R.id.tv_title));
        assertEquals("2026-12-12", text(art, R.id.tv_cur_date));
        assertTrue(shows(root, "冬至剪纸"));
        art.findViewById(R.id.tv_previous_day).performClick();
        Backend.until(() -> shows(root, "用水彩画一幅冬天的湖边风景"));

        // the other class from the title's list
        art.findViewById(R.id.tv_title).performClick();
        // The class list is a popup window, which is taken from the application's shadow.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // Picking the other class reloads the title, the date and the feedback for that class.
        find(window.getContentView(), "围棋启蒙").performClick();
        Backend.until(() -> shows(root, "九路棋盘对弈一局"));
        assertEquals("围棋启蒙课堂反馈", text(art, R.id.tv_title));
        assertEquals("2026-12-13", text(art, R.id.tv_cur_date));
    }

    @Test
    public void liveVideoShowsAndShares() throws Exception {
        final ChildrenLiveActivity live = route(home(PARENT, ParentMainActivity.class),
                "tcchildedu://liveStream/main", ChildrenLiveActivity.class);
        // The live screen loads the page URL given in the server's reply into its WebView.
        final String url = "https://live.anqinedu.example/store/101/index.html?share=1";
        Backend.until(() -> url.equals(shadowOf((WebView) live.findViewById(R.id.wv_html)).getLastLoadedUrl()));

        // the share icon the reply asks for opens the share panel
        View share = live.findViewById(R.id.iv_right);
        // The share icon shows only because the reply asks for sharing. Tapping it starts the
        // share library's shell activity.
        assertTrue(share.isShown());
        share.performClick();
        Intent panel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FakeActivityShell.class.getName(), panel.getComponent().getClassName());
    }

    @Test
    public void photoAlbumAndFavourites() throws Exception {
        final ChildrenPhotoListActivity album = route(home(PARENT, ParentMainActivity.class),
                "tcchildedu://babyPhoto/main", ChildrenPhotoListActivity.class);
        final RecyclerView grid = album.findViewById(R.id.rv_child_photo);
        // The album shows the favourite count in its header. Its first row is a month heading with
        // that month's photo count.
        Backend.until(() -> "已收藏(1)".equals(text(album, R.id.tv_collect)) && grid.getChildCount() > 1);
        assertTrue(shows(grid.getChildAt(0), "2026年12月"));
        assertTrue(shows(grid.getChildAt(0), "共19张"));

        // the first photo is the newest: favour it
        grid.getChildAt(1).findViewById(R.id.iv_promise).performClick();
        Backend.until(() -> "已收藏(2)".equals(text(album, R.id.tv_collect)));

        // the favourites: removing one there reloads them, and the album after
        album.findViewById(R.id.tv_collect).performClick();
        final PhotoListCollectActivity favourites = Backend.follow(album, PhotoListCollectActivity.class);
        final RecyclerView favouriteGrid = favourites.findViewById(R.id.rv_child_photo);
        // The favourites list holds three items. Removing one reloads the list to two items.
        Backend.until(() -> favouriteGrid.getAdapter().getItemCount() == 3);
        favouriteGrid.getChildAt(1).findViewById(R.id.iv_promise).performClick();
        Backend.until(() -> favouriteGrid.getAdapter().getItemCount() == 2);
        favourites.findViewById(R.id.iv_back).performClick();
        // The favourites screen's own result code goes back to the album, which then reloads its
        // count, back to 1.
        result(album, shadowOf(favourites).getResultCode(), null);
        Backend.until(() -> "已收藏(1)".equals(text(album, R.id.tv_collect)));
    }

    @Test
    public void recordScreensShowNoNetworkAndNoResult() throws Exception {
        ParentMainActivity home = home(PARENT, ParentMainActivity.class);
        // a child without interest classes: the server's "no result"
        MemoryCache.Instance.setChildId("3002");
        for (Account.ChildInfo child : MemoryCache.Instance.childrenList) {
            child.activity = "3002".equals(child.childrenId) ? "1" : "0";
        }
        final StudentArtFeedbackActivity art = route(home, "tcchildedu://artClass/main",
                StudentArtFeedbackActivity.class);
        Backend.until(() -> shows(root(art), "目前还没有兴趣班反馈哦~"));

        // no network: the error view, and a switch that only says why
        offline();
        // With no network the daily screen shows its error view with the no-connection title.
        final ChildrenDailyActivity daily = route(home, "tcchildedu://childrenDay/main", ChildrenDailyActivity.class);
        Backend.until(() -> daily.findViewById(R.id.rl_err).isShown());
        assertTrue(shows(daily.findViewById(R.id.rl_err), daily.getString(R.string.common_nowifi_disconnect_title)));
        final SelectChildActivity select = Robolectric.buildActivity(SelectChildActivity.class).setup().get();
        RecyclerView rows = select.findViewById(R.id.rcv_selectchild);
        // Switching child offline only shows a toast; the screen stays open and the active child
        // id is unchanged.
        rows.getChildAt(0).performClick();
        Backend.until(() -> "Check your network !".equals(toast()));
        assertFalse(select.isFinishing());
        assertEquals("3002", MemoryCache.Instance.getChildId());
    }
}
