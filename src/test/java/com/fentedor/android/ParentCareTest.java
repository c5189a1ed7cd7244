/*
 * Robolectric tests that drive the parent-side screens against a stub server, which is started
 * fresh before each test and stopped after it. Each test opens its screen by bridging a route URL
 * from a parent home activity, waits with Backend.until for asynchronous loads, and asserts on
 * views found by their text. A calendar pick is simulated by handing a result intent to the paused
 * screen that asked for it. Within one test the server's state is shared across screens, so a
 * later screen checks what an earlier one saved, such as likes and leave requests.
 */
package com.fentedor.android;

import static com.fentedor.android.Backend.PARENT;
import static com.fentedor.android.Backend.find;
import static com.fentedor.android.Backend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentedor.android.activity.CalendarShowActivity;
import com.fentedor.android.activity.ParentMainActivity;
import com.fentedor.android.activity.parents.LeaveActivity;
import com.fentedor.android.activity.parents.MapTrackActivity;
import com.fentedor.android.activity.parents.PickupNoticeActivity;
import com.fentedor.android.activity.parents.StudyRecordActivity;
import com.fentedor.android.activity.parents.WeekRecipeActivity;
import com.fentedor.android.bridge.URLBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import stubserver.ReplacementServer;

/** Week recipe, pick-up notice and track, leave request, study record, reached from the parent home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ParentCareTest {

    /**
     * Created in setUp and stopped in tearDown, so likes or leave requests saved in one test never
     * reach the next.
     */
    private ReplacementServer server;
    /**
     * The context every route is bridged from; its shadow records the intents that route reads
     * back.
     */
    private ParentMainActivity home;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        home = Backend.home(PARENT, ParentMainActivity.class);
    }

    @After
    public void tearDown() {
        // Stopping here frees the stub server so the next setUp can start a new one.
        server.stop();
    }

    /** The screen a home module's route opens, with its controller. */
    private <T extends Activity> ActivityController<T> route(String url, Class<T> type) throws Exception {
        // Bridging makes the home start an activity rather than return one, so the intent has to
        // be read back from the home's shadow.
        URLBridge.get().bridge(home, url);
        // getNextStartedActivity removes the intent it returns, so each route call reads the
        // intent from its own bridge call and not one left by an earlier route.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // A wrong route mapping fails here with both class names, before any screen is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume so its views are attached before
        // callers look them up; data that arrives later is awaited by the callers.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The like count of the recipe row showing the dish. */
    private static TextView praise(Activity recipes, String dish) {
        // Returns null until the row showing the dish exists, and callers poll for that to know
        // the list has loaded.
        TextView name = find(recipes.getWindow().getDecorView(), dish);
        // The count view is looked up among the dish text's siblings, so both views must share one
        // parent row.
        return name == null ? null : (TextView) ((View) name.getParent()).findViewById(R.id.tv_praise_count);
    }

    /** The host's part of a date picked in the calendar: the screen below pauses, gets the result, resumes. */
    private static void pickDate(ActivityController<?> controller, int requestCode, String date) {
        Activity activity = controller.get();
        // This must be the latest start-for-result, so the tap that opened the calendar has to
        // come directly before this call.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent request = started.intent;
        assertEquals(CalendarShowActivity.class.getName(), request.getComponent().getClassName());
        // Request codes tell the pickers apart: 1000 is the notice's date, 1002 the leave start
        // and 1003 the leave end.
        assertEquals(requestCode, started.requestCode);
        // Pausing before the result and resuming after follows the real lifecycle, in which
        // onActivityResult runs before onResume.
        controller.pause();
        // The date travels as an ISO string under "selectDate", for example "2026-12-14".
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("selectDate", date));
        controller.resume();
        // the tap's debounce ends on the next turn of the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weekRecipeLikesAndUnlikes() throws Exception {
        final Activity recipes = route("tcchildedu://recipe/main", WeekRecipeActivity.class).get();
        // Waiting on this dish's row means the week list has come back from the server.
        Backend.until(() -> praise(recipes, "番茄牛腩、清炒西兰花、紫菜蛋花汤") != null);
        assertTrue(shows(recipes, "12月14日 - 12月18日"));
        assertTrue(shows(recipes, "12月7日 - 12月11日"));
        final TextView liked = praise(recipes, "糖醋里脊、西葫芦炒蛋、萝卜排骨汤");
        // This dish arrives already liked, so the later tap checks that a like saved earlier can
        // be taken back.
        assertTrue(liked.isSelected());

        // a like, then the same heart again takes it back
        final TextView praise = praise(recipes, "番茄牛腩、清炒西兰花、紫菜蛋花汤");
        assertFalse(praise.isSelected());
        assertEquals("17", praise.getText().toString());
        praise.performClick();
        // The wait covers both the heart and the count, since both change only after the server
        // answers: 17 becomes 18.
        Backend.until(() -> praise.isSelected() && "18".contentEquals(praise.getText()));
        praise.performClick();
        Backend.until(() -> !praise.isSelected() && "17".contentEquals(praise.getText()));

        // the like given before is taken back too
        String count = liked.getText().toString();
        liked.performClick();
        Backend.until(() -> !liked.isSelected());
        // The count drops by exactly one, so a row showing 25 would show 24.
        assertEquals(String.valueOf(Integer.parseInt(count) - 1), liked.getText().toString());

        // the server kept them: a new screen shows the same
        final Activity again = route("tcchildedu://recipe/main", WeekRecipeActivity.class).get();
        Backend.until(() -> praise(again, "番茄牛腩、清炒西兰花、紫菜蛋花汤") != null);
        // Opened after all three taps, this screen can only show 17 and no heart if the server
        // stored each change.
        assertFalse(praise(again, "番茄牛腩、清炒西兰花、紫菜蛋花汤").isSelected());
        assertEquals("17", praise(again, "番茄牛腩、清炒西兰花、紫菜蛋花汤").getText().toString());
        assertFalse(praise(again, "糖醋里脊、西葫芦炒蛋、萝卜排骨汤").isSelected());
    }

    @Test
    public void likeGivenOnAnotherScreenIsRefused() throws Exception {
        final Activity first = route("tcchildedu://recipe/main", WeekRecipeActivity.class).get();
        // Both screens load before either is tapped, so the second screen still holds the state
        // from before the first like.
        final Activity second = route("tcchildedu://recipe/main", WeekRecipeActivity.class).get();
        final String dish = "香菇滑鸡、蒜蓉生菜、玉米排骨汤";
        Backend.until(() -> praise(first, dish) != null && praise(second, dish) != null);
        final TextView firstPraise = praise(first, dish);
        firstPraise.performClick();
        Backend.until(firstPraise::isSelected);

        // the second screen still shows no like: its like is the server's business error ("already liked"), on
        // which the heart turns to the like the server holds
        final TextView secondPraise = praise(second, dish);
        String count = secondPraise.getText().toString();
        secondPraise.performClick();
        Backend.until(secondPraise::isSelected);
        // After the refusal the count is one more than the stale value and matches the first
        // screen, so a refusal never counts a second like.
        assertEquals(String.valueOf(Integer.parseInt(count) + 1), secondPraise.getText().toString());
        assertEquals(firstPraise.getText().toString(), secondPraise.getText().toString());
    }

    @Test
    public void recipesWithoutNetworkShowTheErrorAndRetry() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored before the retry.
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the screen shows the offline view instead of loading recipes.
        shadowOf(manager).setActiveNetworkInfo(null);
        final Activity recipes = route("tcchildedu://recipe/main", WeekRecipeActivity.class).get();
        Backend.until(() -> shows(recipes, recipes.getString(R.string.common_nowifi_disconnect_title)));

        // The network is restored before the refresh tap so that the reload can reach the server.
        shadowOf(manager).setActiveNetworkInfo(network);
        recipes.findViewById(R.id.load_btn_refresh_net).performClick();
        Backend.until(() -> praise(recipes, "番茄牛腩、清炒西兰花、紫菜蛋花汤") != null);
    }

    @Test
    public void pickupNoticeShowsTheDayTheTrackAndTheLeave() throws Exception {
        // The main/main route opens the pick-up notice, which first shows today.
        ActivityController<PickupNoticeActivity> controller = route("tcchildedu://main/main", PickupNoticeActivity.class);
        final PickupNoticeActivity notice = controller.get();
        // Kept so the test can check that the failure view stays hidden once a day with a trip
        // loads.
        final View error = notice.findViewById(R.id.failure_view);
        // nothing for today: the no-result view, with the leave button for today
        Backend.until(() -> shows(notice, "今天暂无接送消息"));
        assertTrue(shows(notice, "请假"));

        // a day with a trip: the timeline, the map with the track and the teacher's bar
        notice.findViewById(R.id.tv_cur_date).performClick();
        pickDate(controller, 1000, "2026-12-14");
        final RecyclerView timeline = notice.findViewById(R.id.rv_pickup);
        // Three timeline entries for that trip; the wait also needs the list to be shown, not just
        // filled.
        Backend.until(() -> timeline.isShown() && timeline.getChildCount() == 3);
        assertTrue(shows(notice, "已接到宝贝"));
        assertTrue(shows(notice, "宝贝已安全到达星湖校区"));
        assertFalse(error.isShown());
        View map = notice.findViewById(R.id.bmapView);
        assertTrue(map.isShown());
        assertTrue(notice.findViewById(R.id.edu_bottom_bar).isShown());

        // a tap on the map opens the whole track of that trip
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap on the map view.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        Intent track = shadowOf(notice).getNextStartedActivity();
        assertEquals(MapTrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("2026-12-14", track.getStringExtra("date"));
        // The track screen receives the trip's date, and both flags come in true for this trip.
        assertTrue(track.getBooleanExtra("startGo", false) && track.getBooleanExtra("endGo", false));
        // Building the track screen from the captured intent checks that it starts with these
        // extras.
        assertNotNull(Robolectric.buildActivity(MapTrackActivity.class, track).setup().get());

        // a past day without a trip has no leave button; a day on leave says so
        notice.findViewById(R.id.tv_later_day).performClick();
        Backend.until(() -> shows(notice, "今天暂无接送消息"));
        // load_btn_retry is the leave button in the no-result view, and it must stay hidden on
        // this day.
        assertFalse(notice.findViewById(R.id.load_btn_retry).isShown());
        notice.findViewById(R.id.tv_cur_date).performClick();
        pickDate(controller, 1000, "2026-12-09");
        Backend.until(() -> shows(notice, "宝贝今天已请假"));
        // On a leave day the timeline stays hidden.
        assertFalse(timeline.isShown());
    }

    @Test
    public void leaveRequestChecksTheDatesAndIsSaved() throws Exception {
        ActivityController<PickupNoticeActivity> notice = route("tcchildedu://main/main", PickupNoticeActivity.class);
        Backend.until(() -> shows(notice.get(), "今天暂无接送消息"));
        // The leave button starts the leave screen for a result, with today's date and child id
        // "3001" as extras.
        notice.get().findViewById(R.id.load_btn_retry).performClick();
        Intent request = shadowOf(notice.get()).getNextStartedActivityForResult().intent;
        assertEquals(LeaveActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(LocalDate.now().toString(), request.getStringExtra("selectDate"));
        assertEquals("3001", request.getStringExtra("childId"));
        ActivityController<LeaveActivity> controller = Robolectric.buildActivity(LeaveActivity.class, request).setup();
        final LeaveActivity leave = controller.get();
        final TextView course = leave.findViewById(R.id.tv_choose);

        // Monday next week, the day of its courses; the first is chosen
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        // The end date is picked before the start, so both are Monday when the courses for the day
        // load.
        leave.findViewById(R.id.ll_end_date).performClick();
        pickDate(controller, 1003, monday.toString());
        leave.findViewById(R.id.ll_start_date).performClick();
        pickDate(controller, 1002, monday.toString());
        Backend.until(() -> "作业辅导".contentEquals(course.getText()));

        // an end before the start is refused before anything is sent
        leave.findViewById(R.id.ll_start_date).performClick();
        pickDate(controller, 1002, monday.plusDays(1).toString());
        // With the start moved to Tuesday after a Monday end, the course choice falls back to
        // "全部".
        assertEquals("全部", course.getText().toString());
        leave.findViewById(R.id.tv_right).performClick();
        // Submitting with the end before the start only opens the tip dialog, and the screen stays
        // open.
        assertEquals(leave.getString(R.string.str_ask_leave_tip), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_common_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Tuesday to Wednesday with a reason: saved, and the pick-up notice of that day shows the leave
        leave.findViewById(R.id.ll_end_date).performClick();
        pickDate(controller, 1003, monday.plusDays(2).toString());
        ((TextView) leave.findViewById(R.id.et_add_content)).setText("外婆生日，回老家两天");
        // The reason has 10 characters, shown against a limit of 200.
        assertEquals("10/200", ((TextView) leave.findViewById(R.id.tv_remain_words)).getText().toString());
        leave.findViewById(R.id.tv_right).performClick();
        // On success the screen finishes with RESULT_OK, which returns control to the notice.
        Backend.until(leave::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(leave).getResultCode());
        notice.get().findViewById(R.id.tv_cur_date).performClick();
        // Wednesday lies inside the saved Tuesday to Wednesday leave, so the notice for that day
        // reports it.
        pickDate(notice, 1000, monday.plusDays(2).toString());
        Backend.until(() -> shows(notice.get(), "宝贝今天已请假"));

        // the same days again: the server's business error is shown and the screen stays
        ActivityController<LeaveActivity> again = Robolectric.buildActivity(LeaveActivity.class, request).setup();
        again.get().findViewById(R.id.ll_end_date).performClick();
        pickDate(again, 1003, monday.plusDays(1).toString());
        again.get().findViewById(R.id.ll_start_date).performClick();
        pickDate(again, 1002, monday.plusDays(1).toString());
        Backend.until(() -> "作业辅导".contentEquals(((TextView) again.get().findViewById(R.id.tv_choose)).getText()));
        again.get().findViewById(R.id.tv_right).performClick();
        // The server's refusal text appears as a toast.
        Backend.until(() -> "该时间段已经请过假了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.get().isFinishing());
    }

    @Test
    public void studyRecordShowsChartsDetailAndGrades() throws Exception {
        // The childScore route opens the study record on its week view.
        final StudyRecordActivity record = route("tcchildedu://childScore/main", StudyRecordActivity.class).get();
        final TextView ringTitle = record.findViewById(R.id.tv_ring_title);
        // this week: the latest day is chosen, with a ring per subject
        Backend.until(() -> ringTitle.isShown() && "12月15日".contentEquals(ringTitle.getText()));
        // One ring per subject; the data holds three subjects.
        assertEquals(3, ((ViewGroup) record.findViewById(R.id.ll_ring_ratio)).getChildCount());
        assertEquals("比昨天", ((TextView) record.findViewById(R.id.tv_compare_title)).getText().toString());
        // the guide shows the first time only
        assertTrue(record.findViewById(R.id.iv_tips).isShown());
        record.findViewById(R.id.iv_tips).performClick();
        assertFalse(record.findViewById(R.id.iv_tips).isShown());
        shadowOf(Looper.getMainLooper()).idle();

        record.findViewById(R.id.rb_month).performClick();
        // The month tab titles the ring with the week of the month, and the term tab titles it
        // with the month.
        assertEquals("12月第3周", ringTitle.getText().toString());
        record.findViewById(R.id.rb_term).performClick();
        assertEquals("2026年12月", ringTitle.getText().toString());

        // the detail of the month chosen, then back
        record.findViewById(R.id.tv_progress_detail).performClick();
        Backend.until(() -> find(record.findViewById(R.id.rl_study_process), "12月15日") != null);
        assertTrue(shows(record, "学习数据"));
        // The data-type tabs are hidden while the detail is shown and come back after the back
        // key.
        assertFalse(record.findViewById(R.id.rg_data_type).isShown());
        record.onBackPressed();
        Backend.until(() -> record.findViewById(R.id.rg_data_type).isShown());
        assertTrue(shows(record, "学习过程"));

        // the grades: each day's subjects, the newest month opened; the leave day has no scores
        record.findViewById(R.id.rb_grade).performClick();
        // The grade list has loaded once the day 12月9日 appears in it.
        Backend.until(() -> find(record.findViewById(R.id.rl_content), "12月9日") != null);
        assertTrue(shows(record, "2026年12月"));

        final StudyRecordActivity again = route("tcchildedu://childScore/main", StudyRecordActivity.class).get();
        Backend.until(() -> find(again.findViewById(R.id.rl_content), "12月15日") != null);
        // The guide was dismissed on the first screen, so this screen starts without it.
        assertFalse(again.findViewById(R.id.iv_tips).isShown());

        // the grades left by the back key while they load: an answer after that changes nothing
        again.findViewById(R.id.rb_grade).performClick();
        // Idling once lets the tap's grade request start before the back key leaves the grades.
        shadowOf(Looper.getMainLooper()).idle();
        again.onBackPressed();
        // About a second of real time with the main looper drained every 10 ms, long enough for
        // the late grade reply to be delivered.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The data-type tabs are still shown, so the late reply did not bring the grade view back.
        assertTrue(again.findViewById(R.id.rg_data_type).isShown());
    }
}
