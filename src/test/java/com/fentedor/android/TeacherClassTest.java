/*
 * Exercises the teacher's class screens end to end under Robolectric, against a replacement server
 * started and stopped around each test. Each test logs the teacher in through openModule and taps
 * into one home module. Rows are found by the text they show. Screens opened for a result are
 * followed with Backend.follow, then wired back with returnResult, and that is how each list
 * learns of a saved comment, score or feedback. Date-bar screens are moved with step and
 * previousDayUntil, which wait for the new day's rows before the next check. call posts requests
 * straight to the server, so a test can set up data before the app reads it.
 */
package com.fentedor.android;

import static com.fentedor.android.Backend.TEACHER;
import static com.fentedor.android.Backend.find;
import static com.fentedor.android.Backend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fentedor.android.activity.TeacherMainActivity;
import com.fentedor.android.activity.teacher.AddGradeLabelActivity;
import com.fentedor.android.activity.teacher.ArtStudentDetailInfoActivity;
import com.fentedor.android.activity.teacher.ArtStudentListActivity;
import com.fentedor.android.activity.teacher.DailySituationDetailActivity;
import com.fentedor.android.activity.teacher.DailySituationListActivity;
import com.fentedor.android.activity.teacher.DailySituationWriteCommentActivity;
import com.fentedor.android.activity.teacher.LeaveActivity;
import com.fentedor.android.activity.teacher.PickUpAndSignActivity;
import com.fentedor.android.activity.teacher.RecordScoreDetailActivity;
import com.fentedor.android.activity.teacher.RecordScoreListActivity;
import com.fentedor.android.activity.teacher.StudentDetailInfoActivity;
import com.fentedor.android.activity.teacher.StudentInfoActivity;
import com.fentedor.android.activity.teacher.WeekChildrenListActivity;
import com.fentedor.android.activity.teacher.WeekWriteFeedbackActivity;
import com.fentedor.android.activity.teacher.WriteArtFeedbackActivity;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.entity.resbody.GetHomeDataResBody;
import com.fentedor.android.photoup.photopick.PhotoPickerActivity;
import com.fentedor.android.photoup.photopick.mediastorecontrol.PhotoController;
import com.fentedor.android.utils.DateTimeUtils;
import com.fentedor.android.view.wheelview.AbstractWheel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

/** The teacher's class screens, reached from the teacher home's modules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TeacherClassTest {

    /**
     * Started in setUp and stopped in tearDown; call() reads its domain to reach it.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs the teacher in from the start and opens the home module with that title. */
    private <T extends Activity> T openModule(String title, Class<T> type) throws Exception {
        // Logs the TEACHER in and waits for all six modules before matching titles.
        TeacherMainActivity home = Backend.home(TEACHER, TeacherMainActivity.class);
        final GridView grid = home.findViewById(R.id.nsgv_main_content);
        Backend.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        // Grid children are indexed like the adapter, which holds while all six modules are laid
        // out, as they are on the tall screen set by @Config. There is no break, so every module
        // with the title is clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((GetHomeDataResBody.ModuleInfo) grid.getAdapter().getItem(i)).moduleTitle)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        return Backend.follow(home, type);
    }

    /** The content of the popup window shown last. */
    static View popup() {
        // Reads the last popup window recorded by the application's shadow; call it right after
        // the tap that shows the popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The list row (a direct child of the list) that shows the text. */
    static View row(RecyclerView list, String text) {
        // Only laid-out children are checked, so a row scrolled out of view returns null just like
        // a missing one; the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The row that shows the text in the section (a header with tv_class_name) of that class. */
    static View row(RecyclerView list, String section, String text) {
        boolean inSection = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.tv_class_name) != null) {
                // Each header resets the flag, so rows under another class's header are skipped
                // until the wanted class's header comes. With children [header A, row X, header B,
                // row X] and section B, the fourth child is returned.
                inSection = shows(child, section);
            } else if (inSection && shows(child, text)) {
                return child;
            }
        }
        return null;
    }

    /** A small JPEG in the app's cache, as a photo the picker hands back. */
    static String photoFile(String name) throws Exception {
        // The same name overwrites the same cache file, so tests can reuse a name such as day.jpg.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 400x300 solid-colour bitmap encoded as JPEG at quality 90 gives a real image file on
        // disk.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Answers for the photo picker the screen opened last, with the given files. */
    static void pickPhotos(Activity screen, String... paths) {
        // Consumes the next activity started for a result, so the picker must be the screen's most
        // recent one; any other screen fails the assertion.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        // The paths go back in a PhotoController under the photos extra, with the picker's own
        // result code.
        PhotoController photos = new PhotoController(10);
        for (String path : paths) {
            photos.addImage(path);
        }
        shadowOf(screen).receiveResult(pick, PhotoPickerActivity.IMAGE_RESULT_CODE, new Intent().putExtra("photos", photos));
    }

    /** Taps a button of the dialog shown last. */
    static void tapDialog(String button) {
        // Buttons are matched by their shown text in the latest dialog's decor view, so callers
        // pass the label, usually read from a string resource.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    /** Hands the result of the screen opened for a result back to the screen that opened it. */
    static void returnResult(Activity from, Activity opened) {
        // Pairs the opener's next for-result intent with the opened screen's result code and data.
        // Call it after the opened screen has set its result. Robolectric does not pass results
        // between separately built activities, so this does it by hand.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Taps a date bar's previous or next button and waits for the list of the new day. */
    static void step(final Activity screen, final RecyclerView list, int button) throws Exception {
        final TextView date = screen.findViewById(R.id.tv_cur_date);
        // The date text before the tap. Waiting until it differs keeps the check from passing on
        // the old day's rows.
        final String shown = date.getText().toString();
        screen.findViewById(button).performClick();
        // Requiring the list to be shown and to hold rows waits past the new day's load.
        Backend.until(() -> !shown.equals(date.getText().toString()) && list.isShown() && list.getChildCount() > 0);
    }

    /** Steps a date-bar list back one day at a time until the condition holds on the shown day. */
    static void previousDayUntil(Activity screen, RecyclerView list, Callable<Boolean> condition) throws Exception {
        // At most eight steps back, more than a week, so every weekday can be reached. The
        // condition is checked before each step: if it first holds two days back, the loop steps
        // twice and stops.
        for (int i = 0; i < 8 && !condition.call(); i++) {
            step(screen, list, R.id.tv_previous_day);
        }
        // Fails when none of the nine days checked met the condition.
        assertTrue(condition.call());
    }

    /** The subject's row on the score page. */
    static View subject(Activity scores, String name) {
        // Subjects are direct children of ll_subject_record, matched by their shown name; returns
        // null when none matches.
        ViewGroup subjects = scores.findViewById(R.id.ll_subject_record);
        for (int i = 0; i < subjects.getChildCount(); i++) {
            if (shows(subjects.getChildAt(i), name)) {
                return subjects.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens one of a subject's count wheels and confirms the item at that index. */
    static void chooseCount(View subject, int countId, int index) {
        subject.findViewById(countId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((AbstractWheel) shadowOf(dialog).getView()).setCurrentItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the confirmation posted, so the subject row shows the
        // new count before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request to the server as another device would. */
    static String call(ReplacementServer server, String service, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + server.domain() + "/x").openConnection();
        connection.setDoOutput(true);
        // The JSON envelope is request, then header with serviceName, then body; body must already
        // be JSON text.
        connection.getOutputStream().write(("{\"request\":{\"header\":{\"serviceName\":\"" + service
                + "\"},\"body\":" + body + "}}").getBytes(StandardCharsets.UTF_8));
        try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // reply.
            String text = reply.useDelimiter("\\A").next();
            // When rspCode is not 0000, the reply text itself becomes the failure message.
            assertTrue(text, text.contains("\"rspCode\":\"0000\""));
            return text;
        }
    }

    @Test
    public void studentListOpensDetailWithCallAndRecords() throws Exception {
        StudentInfoActivity students = openModule("学生信息", StudentInfoActivity.class);
        final RecyclerView list = students.findViewById(R.id.lv_student_list);
        // Rows come from the server, so the test waits for a known child; the section headers of
        // both classes are shown too.
        Backend.until(() -> row(list, "李明轩") != null);
        assertTrue(shows(list, "一年级托管班"));
        assertTrue(shows(list, "创意美术班"));
        assertTrue(shows(row(list, "李明轩"), "活泼"));

        row(list, "李明轩").performClick();
        StudentDetailInfoActivity detail = Backend.follow(students, StudentDetailInfoActivity.class);
        final View root = detail.getWindow().getDecorView();
        // The detail fills in after the screen opens, so the test waits on one of its fields.
        Backend.until(() -> shows(root, "星湖实验小学"));
        assertTrue(shows(root, "2016-05-18出生"));
        assertTrue(shows(root, "活泼好动，喜欢画画"));

        // the contact popup lists the parents; a tap dials
        detail.findViewById(R.id.ll_student_contact).performClick();
        // The popup lists an entry for each parent, and tapping one starts ACTION_CALL with that
        // number, read here as the next started intent.
        find(popup(), "呼叫李明轩的爸爸").performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000101", call.getData().toString());

        // the leave record link opens the child's leaves
        detail.findViewById(R.id.rl_student_leave_record).performClick();
        // The link starts the teacher LeaveActivity with the child's id in the childId extra.
        Intent leave = shadowOf(detail).getNextStartedActivity();
        assertEquals(LeaveActivity.class.getName(), leave.getComponent().getClassName());
        assertEquals("3101", leave.getStringExtra("childId"));
    }

    @Test
    public void leavesAreAskedForAndCancelled() throws Exception {
        StudentInfoActivity students = openModule("学生信息", StudentInfoActivity.class);
        final RecyclerView children = students.findViewById(R.id.lv_student_list);
        Backend.until(() -> row(children, "张小宇") != null);
        row(children, "张小宇").performClick();
        StudentDetailInfoActivity detail = Backend.follow(students, StudentDetailInfoActivity.class);
        detail.findViewById(R.id.rl_student_leave_record).performClick();
        LeaveActivity leaves = Backend.follow(detail, LeaveActivity.class);
        final RecyclerView list = leaves.findViewById(R.id.rcv_leave);
        // Each leave row shows its start and end dates joined; this fixture leave lasts one day
        // and has already ended.
        Backend.until(() -> row(list, "2026-11-03至2026-11-03") != null);
        assertTrue(shows(list, "请假事由：感冒发烧"));

        // an ended leave can't be cancelled: the server's refusal is shown
        row(list, "2026-11-03至2026-11-03").performLongClick();
        find(popup(), "销假").performClick();
        // The server refuses to cancel the ended leave, and the toast reports the failure.
        Backend.until(() -> "销假失败".equals(ShadowToast.getTextOfLatestToast()));

        // ask leave for the child from the header row; the list then shows it
        row(list, "为孩子请假").performClick();
        // The header row starts the parent LeaveActivity, not the teacher one.
        ShadowActivity.IntentForResult asked = shadowOf(leaves).getNextStartedActivityForResult();
        // started for a result, which brings the new leave into the list
        assertTrue(asked.requestCode >= 0);
        Intent ask = asked.intent;
        assertEquals("3001", ask.getStringExtra("childId"));
        // The form is built from the captured intent, because Robolectric records started
        // activities without running them.
        com.fentedor.android.activity.parents.LeaveActivity form =
                Robolectric.buildActivity(com.fentedor.android.activity.parents.LeaveActivity.class, ask).setup().get();
        final TextView course = form.findViewById(R.id.tv_choose);
        // Waits until the course field has been filled from the server before submitting.
        Backend.until(() -> "作业辅导".contentEquals(course.getText()));
        ((TextView) form.findViewById(R.id.et_add_content)).setText("家中有事");
        form.findViewById(R.id.tv_right).performClick();
        Backend.until(form::isFinishing);
        // The form's result is handed to the list by hand, and the list reloads with the new leave
        // from today to today.
        shadowOf(leaves).receiveResult(ask, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        final String today = com.fentedor.android.utils.DateTimeUtils.getToday();
        Backend.until(() -> row(list, today + "至" + today) != null);

        // cancelling it greys the row
        row(list, today + "至" + today).performLongClick();
        find(popup(), "销假").performClick();
        Backend.until(() -> "销假成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling marks the row with its cancelled view rather than removing it.
        assertTrue(row(list, today + "至" + today).findViewById(R.id.tv_iscancle).isShown());
    }

    @Test
    public void dailyCommentIsWrittenThenViewed() throws Exception {
        DailySituationListActivity days = openModule("每日情况", DailySituationListActivity.class);
        final RecyclerView list = days.findViewById(R.id.rv_daily_situation);
        Backend.until(() -> row(list, "李明轩") != null);
        // Comments are written for the day before; yesterday is computed with DateTimeUtils to
        // match the date bar.
        step(days, list, R.id.tv_previous_day);
        final String yesterday = DateTimeUtils.getFrontDate(DateTimeUtils.getToday());
        Backend.until(() -> shows(days.findViewById(R.id.tv_cur_date), yesterday) && row(list, "写点评") != null);

        find(row(list, "李明轩"), "写点评").performClick();
        DailySituationWriteCommentActivity writer = Backend.follow(days, DailySituationWriteCommentActivity.class);
        final ViewGroup labels = writer.findViewById(R.id.flow_labels);
        Backend.until(() -> find(labels, "积极发言") != null);
        ((TextView) writer.findViewById(R.id.et_comment_content)).setText("今天作业完成得又快又好");
        find(labels, "积极发言").performClick();
        writer.findViewById(R.id.image_item).performClick();
        // The image cell opens the picker for a result, and pickPhotos answers with one real JPEG.
        pickPhotos(writer, photoFile("day.jpg"));
        writer.findViewById(R.id.tv_submit).performClick();
        Backend.until(writer::isFinishing);
        // RESULT_OK is what returnResult then delivers to the list, whose row turns from write to
        // change.
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
        returnResult(days, writer);
        Backend.until(() -> find(row(list, "李明轩"), "修改点评") != null);

        // changing it loads the saved comment, label and photo
        find(row(list, "李明轩"), "修改点评").performClick();
        DailySituationWriteCommentActivity change = Backend.follow(days, DailySituationWriteCommentActivity.class);
        final TextView comment = change.findViewById(R.id.et_comment_content);
        Backend.until(() -> comment.isShown() && "今天作业完成得又快又好".contentEquals(comment.getText()));
        // Reopening the saved comment brings its label back checked.
        assertTrue(((CheckedTextView) find(change.findViewById(R.id.flow_labels), "积极发言")).isChecked());
        assertEquals(2, ((GridView) change.findViewById(R.id.gv)).getAdapter().getCount());
        // Back asks for confirmation first; confirming finishes the editor without saving.
        change.onBackPressed();
        tapDialog(change.getString(R.string.confirm));
        returnResult(days, change);

        // an earlier day's comment is viewed in the detail
        step(days, list, R.id.tv_later_day);
        assertTrue(shows(days.findViewById(R.id.tv_cur_date), DateTimeUtils.getToday()));
        days.findViewById(R.id.tv_previous_day).performClick();
        Backend.until(() -> row(list, "查看点评") != null);
        find(row(list, "李明轩"), "查看点评").performClick();
        DailySituationDetailActivity detail = Backend.follow(days, DailySituationDetailActivity.class);
        final View root = detail.getWindow().getDecorView();
        Backend.until(() -> shows(root, "今天作业完成得又快又好"));
        assertTrue(shows(root, "积极发言"));
        assertEquals(5, (int) ((RatingBar) detail.findViewById(R.id.rb_daily_mark)).getRating());
    }

    @Test
    public void dailyCommentChecksItsInputAndCancelKeepsTheRow() throws Exception {
        // 李明轩 is on leave today: his row has one "请假" button
        call(server, "savechildrenleaverecord", "{\"userId\":\"1001\",\"userType\":\"1\",\"childrenId\":\"3101\","
                + "\"schedulingId\":\"0\",\"beginTime\":\"" + DateTimeUtils.getToday() + "\",\"endTime\":\""
                + DateTimeUtils.getToday() + "\"}");
        // The leave was saved through call before the module opened, so the first load of today's
        // rows already includes it.
        DailySituationListActivity days = openModule("每日情况", DailySituationListActivity.class);
        final RecyclerView list = days.findViewById(R.id.rv_daily_situation);
        Backend.until(() -> row(list, "李思涵") != null);
        assertNotNull(find(row(list, "李明轩"), "请假"));

        find(row(list, "李思涵"), "写点评").performClick();
        DailySituationWriteCommentActivity writer = Backend.follow(days, DailySituationWriteCommentActivity.class);
        final ViewGroup labels = writer.findViewById(R.id.flow_labels);
        Backend.until(() -> find(labels, "积极发言") != null);
        View submit = writer.findViewById(R.id.tv_submit);
        submit.performClick();
        // The checks run in order: text, then photo, then label, and each stops the submit with
        // its own toast.
        assertEquals("请填写反馈和评语", ShadowToast.getTextOfLatestToast());
        ((TextView) writer.findViewById(R.id.et_comment_content)).setText("认真");
        submit.performClick();
        assertEquals("请添加照片", ShadowToast.getTextOfLatestToast());
        writer.findViewById(R.id.image_item).performClick();
        pickPhotos(writer, photoFile("day.jpg"));
        submit.performClick();
        assertEquals(writer.getString(R.string.str_select_grade_label_first), ShadowToast.getTextOfLatestToast());

        // a label of one's own: empty is refused, a name comes back selected, the same name again is refused
        writer.findViewById(R.id.tv_add_label).performClick();
        AddGradeLabelActivity add = Backend.follow(writer, AddGradeLabelActivity.class);
        // An empty name is refused and the label screen stays open.
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.et_input)).setText(" 专注 ");
        // The name goes in with spaces around it, yet a checked label showing the bare name is
        // found in the writer.
        add.findViewById(R.id.tv_right).performClick();
        returnResult(writer, add);
        assertTrue(((CheckedTextView) find(labels, "专注")).isChecked());
        shadowOf(writer).receiveResult(new Intent(writer, AddGradeLabelActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("labelName", "专注"));
        // A second result carrying the same labelName, sent straight to the writer, is refused as
        // existing.
        assertEquals("标签已存在", ShadowToast.getTextOfLatestToast());

        // leaving asks first; a cancelled writer leaves its row as it was when the rows are bound again
        writer.onBackPressed();
        tapDialog(writer.getString(R.string.confirm));
        // Confirming leaves the writer finishing without saving anything.
        assertTrue(writer.isFinishing());
        returnResult(days, writer);
        // Saving another child's comment reloads the rows; the cancelled child's row must still
        // offer writing.
        find(row(list, "张小宇"), "写点评").performClick();
        DailySituationWriteCommentActivity other = Backend.follow(days, DailySituationWriteCommentActivity.class);
        final ViewGroup otherLabels = other.findViewById(R.id.flow_labels);
        Backend.until(() -> find(otherLabels, "表现优秀") != null);
        ((TextView) other.findViewById(R.id.et_comment_content)).setText("很好");
        find(otherLabels, "表现优秀").performClick();
        other.findViewById(R.id.image_item).performClick();
        pickPhotos(other, photoFile("day.jpg"));
        other.findViewById(R.id.tv_submit).performClick();
        Backend.until(other::isFinishing);
        returnResult(days, other);
        Backend.until(() -> find(row(list, "张小宇"), "修改点评") != null);
        assertNotNull(find(row(list, "李思涵"), "写点评"));

        // the leave row's button does nothing, also once its holder showed another day's buttons
        days.findViewById(R.id.tv_previous_day).performClick();
        Backend.until(() -> row(list, "李明轩") != null && find(row(list, "李明轩"), "录入成绩") != null);
        days.findViewById(R.id.tv_later_day).performClick();
        Backend.until(() -> row(list, "李明轩") != null && find(row(list, "李明轩"), "请假") != null);
        // Drains the intents started so far, so a null afterwards means the tap itself started
        // nothing.
        while (shadowOf(days).getNextStartedActivity() != null) {
            // the screens opened so far
        }
        find(row(list, "李明轩"), "请假").performClick();
        assertNull(shadowOf(days).getNextStartedActivity());
    }

    @Test
    public void homeworkScoresAreRecordedThenChanged() throws Exception {
        RecordScoreListActivity records = openModule("成绩录入", RecordScoreListActivity.class);
        final RecyclerView list = records.findViewById(R.id.rv_daily_situation);
        Backend.until(() -> row(list, "李明轩") != null);
        // Steps back to the latest day whose row offers score entry.
        previousDayUntil(records, list, () -> find(row(list, "李明轩"), "录入成绩") != null);

        find(row(list, "李明轩"), "录入成绩").performClick();
        RecordScoreDetailActivity scores = Backend.follow(records, RecordScoreDetailActivity.class);
        View math = subject(scores, "数学作业");
        // Index 10 on the total wheel means ten questions, which show later as 10题.
        chooseCount(math, R.id.ll_total_count, 10);
        // more right than in total is refused by the page
        chooseCount(math, R.id.ll_true_count, 13);
        assertEquals("正确作业数不能大于作业总数哦~", ShadowToast.getTextOfLatestToast());
        // Index 9 on the correct wheel means eight correct, giving 8/10 = 80% and a total score of
        // 80. Index 13 just before exceeded the total and was refused.
        chooseCount(math, R.id.ll_true_count, 9);
        assertTrue(shows(math, "答题正确率：80%"));
        assertEquals("80", ((TextView) scores.findViewById(R.id.tv_total_score)).getText().toString());
        scores.findViewById(R.id.tv_submit_score).performClick();
        Backend.until(scores::isFinishing);
        // Returning the result reloads the list, and the row's button becomes change-and-view.
        returnResult(records, scores);
        Backend.until(() -> find(row(list, "李明轩"), "修改查看") != null);

        // the saved scores come back for a change
        find(row(list, "李明轩"), "修改查看").performClick();
        RecordScoreDetailActivity change = Backend.follow(records, RecordScoreDetailActivity.class);
        // The saved counts load back: 10 in total and 8 correct, and submit is still offered.
        Backend.until(() -> subject(change, "数学作业") != null && shows(subject(change, "数学作业"), "10题"));
        assertTrue(shows(subject(change, "数学作业"), "8题"));
        assertTrue(change.findViewById(R.id.tv_submit_score).isShown());
    }

    @Test
    public void homeworkScoresNeedBothCountsAndWeekendRowsHaveNoButton() throws Exception {
        RecordScoreListActivity records = openModule("成绩录入", RecordScoreListActivity.class);
        final RecyclerView list = records.findViewById(R.id.rv_daily_situation);
        Backend.until(() -> row(list, "李思涵") != null);
        previousDayUntil(records, list, () -> find(row(list, "李思涵"), "录入成绩") != null);
        find(row(list, "李思涵"), "录入成绩").performClick();
        RecordScoreDetailActivity scores = Backend.follow(records, RecordScoreDetailActivity.class);
        // With no counts picked, submit is refused as a whole; with only a total, the refusal
        // names the subject whose correct count is missing.
        scores.findViewById(R.id.tv_submit_score).performClick();
        assertEquals("请选择作业题目总数和正确数", ShadowToast.getTextOfLatestToast());
        chooseCount(subject(scores, "语文作业"), R.id.ll_total_count, 20);
        scores.findViewById(R.id.tv_submit_score).performClick();
        assertEquals("请选择语文作业的正确总数", ShadowToast.getTextOfLatestToast());

        // no homework at the weekend: the rows show no button, whatever the day before showed
        previousDayUntil(records, list, () -> row(list, "李思涵").findViewById(R.id.tv_goto_comment).getVisibility() == View.GONE);
        // After the previous call has stopped on a weekend day, this one reaches the weekday
        // before it, and the next the weekend before that. So the button is hidden again on a
        // holder that last showed it.
        previousDayUntil(records, list, () -> find(row(list, "李思涵"), "录入成绩") != null);
        previousDayUntil(records, list, () -> row(list, "李思涵").findViewById(R.id.tv_goto_comment).getVisibility() == View.GONE);
    }

    /**
     * Runs in native graphics mode, so Bitmap work such as the JPEG from photoFile uses real code
     * instead of Robolectric's shadows.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void interestClassFeedbackIsWrittenThenViewed() throws Exception {
        final ArtStudentListActivity art = openModule("兴趣班", ArtStudentListActivity.class);
        final RecyclerView list = art.findViewById(R.id.rv_daily_situation);
        // Rows are grouped under one header per class, and the three-argument row picks the
        // child's row under the named class.
        Backend.until(() -> row(list, "少儿体适能班", "李思涵") != null);
        // the last Saturday: both classes meet
        previousDayUntil(art, list, () -> !shows(art.findViewById(R.id.tv_cur_date), DateTimeUtils.getToday())
                && find(row(list, "创意美术班", "李思涵"), "写反馈") != null
                && find(row(list, "少儿体适能班", "李思涵"), "写反馈") != null);

        // a writer left without saving, after a photo that is gone from the phone stopped its submit
        find(row(list, "创意美术班", "李思涵"), "写反馈").performClick();
        WriteArtFeedbackActivity cancelled = Backend.follow(art, WriteArtFeedbackActivity.class);
        Backend.until(cancelled.findViewById(R.id.tv_submit_feedback)::isShown);
        ((TextView) cancelled.findViewById(R.id.et_comment_content)).setText("画得很认真");
        cancelled.findViewById(R.id.image_item).performClick();
        // The path names a file that was never created, so the upload fails and submit stops with
        // the upload failure toast.
        pickPhotos(cancelled, new File(cancelled.getCacheDir(), "gone.jpg").getPath());
        cancelled.findViewById(R.id.tv_submit_feedback).performClick();
        Backend.until(() -> "图片上传失败，请重试~".equals(ShadowToast.getTextOfLatestToast()));
        // Leaving after the failure still asks first; confirming finishes without saving, and the
        // row keeps its write button, as checked further down.
        cancelled.onBackPressed();
        tapDialog(cancelled.getString(R.string.confirm));
        returnResult(art, cancelled);

        find(row(list, "少儿体适能班", "李思涵"), "写反馈").performClick();
        WriteArtFeedbackActivity writer = Backend.follow(art, WriteArtFeedbackActivity.class);
        View submit = writer.findViewById(R.id.tv_submit_feedback);
        Backend.until(submit::isShown);
        submit.performClick();
        assertEquals("请填写反馈和评语", ShadowToast.getTextOfLatestToast());
        // the counter and the field both stop at 200
        TextView count = writer.findViewById(R.id.tv_count);
        // The counter starts at 0/200.
        assertEquals("0/200", count.getText().toString());
        ((TextView) writer.findViewById(R.id.et_comment_content)).setText(new String(new char[201]).replace('\0', '好'));
        // The field cuts 201 characters to 200, and the counter follows the field's text.
        assertEquals("200/200", count.getText().toString());
        ((TextView) writer.findViewById(R.id.et_comment_content)).setText("跳绳进步很大");
        submit.performClick();
        assertEquals("请添加照片", ShadowToast.getTextOfLatestToast());
        writer.findViewById(R.id.image_item).performClick();
        pickPhotos(writer, photoFile("art.jpg"));
        ((RatingBar) writer.findViewById(R.id.rb_daily_comment_mark)).setRating(4);
        // The rating of 4 set just before is the one the detail shows at the end.
        submit.performClick();
        Backend.until(writer::isFinishing);
        returnResult(art, writer);
        Backend.until(() -> find(row(list, "少儿体适能班", "李思涵"), "修改查看") != null);
        // Only the class that was written for changes; the same child's row in the other class
        // still offers writing.
        assertNotNull(find(row(list, "创意美术班", "李思涵"), "写反馈"));

        // the day before has no 体适能 lesson: that row has no button
        step(art, list, R.id.tv_previous_day);
        // The row is present on the day before, but its button is not shown, because that class
        // has no lesson that day.
        assertFalse(row(list, "少儿体适能班", "李思涵").findViewById(R.id.tv_goto_comment).isShown());

        // back on the Saturday the feedback is viewed in the detail of its class
        step(art, list, R.id.tv_later_day);
        // Back on the lesson day the row offers viewing, which opens the class detail with the
        // saved text and rating.
        find(row(list, "少儿体适能班", "李思涵"), "查看").performClick();
        ArtStudentDetailInfoActivity detail = Backend.follow(art, ArtStudentDetailInfoActivity.class);
        final View root = detail.getWindow().getDecorView();
        Backend.until(() -> shows(root, "跳绳进步很大"));
        assertEquals(4, (int) ((RatingBar) detail.findViewById(R.id.rb_daily_mark)).getRating());
    }

    @Test
    public void weekFeedbackIsWrittenThenChanged() throws Exception {
        WeekChildrenListActivity weeks = openModule("一周反馈", WeekChildrenListActivity.class);
        final RecyclerView list = weeks.findViewById(R.id.rv_daily_situation);
        Backend.until(() -> row(list, "李明轩") != null);
        // The list opens on the current week, where the later button is disabled.
        assertFalse(weeks.findViewById(R.id.tv_later_day).isEnabled());
        // the buttons step a week
        assertTrue(shows(weeks.findViewById(R.id.tv_previous_day), "上一周"));
        assertTrue(shows(weeks.findViewById(R.id.tv_later_day), "下一周"));

        // a writer left without saving leaves its row as it was
        find(row(list, "李思涵"), "写反馈").performClick();
        final WeekWriteFeedbackActivity cancelled = Backend.follow(weeks, WeekWriteFeedbackActivity.class);
        Backend.until(cancelled.findViewById(R.id.btn_commit)::isShown);
        cancelled.onBackPressed();
        tapDialog(cancelled.getString(R.string.confirm));
        returnResult(weeks, cancelled);
        // The cancelled writer saved nothing, so after its result is delivered the row still
        // offers writing.
        Backend.until(() -> find(row(list, "李思涵"), "写反馈") != null);

        find(row(list, "李明轩"), "写反馈").performClick();
        WeekWriteFeedbackActivity writer = Backend.follow(weeks, WeekWriteFeedbackActivity.class);
        final View commit = writer.findViewById(R.id.btn_commit);
        Backend.until(commit::isShown);
        // The writer's title includes the child's name.
        assertTrue(shows(writer.getWindow().getDecorView(), "李明轩的周反馈"));
        commit.performClick();
        assertEquals("请填写反馈和评语", ShadowToast.getTextOfLatestToast());
        ((TextView) writer.findViewById(R.id.ev_remark)).setText("这周按时完成了所有作业");
        commit.performClick();
        Backend.until(writer::isFinishing);
        // The success toast comes with finishing, and the delivered result then makes the row
        // offer change-and-view.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        returnResult(weeks, writer);
        Backend.until(() -> find(row(list, "李明轩"), "修改查看") != null);

        // changing it shows the saved feedback in the editor
        find(row(list, "李明轩"), "修改查看").performClick();
        WeekWriteFeedbackActivity change = Backend.follow(weeks, WeekWriteFeedbackActivity.class);
        final TextView text = change.findViewById(R.id.ev_remark);
        // The editor reopens with the saved text in the remark field and the commit button still
        // shown, so the feedback can be changed.
        Backend.until(() -> text.isShown() && "这周按时完成了所有作业".contentEquals(text.getText()));
        assertTrue(change.findViewById(R.id.btn_commit).isShown());
    }

    @Test
    public void pushedRecordsOpenTheTeacherScreensOfTheChild() throws Exception {
        TeacherMainActivity home = Backend.home(TEACHER, TeacherMainActivity.class);
        // Walks back from today to the nearest Monday, Wednesday, Friday or Saturday; getValue
        // counts Monday as 1 and Sunday as 7, so from a Sunday (7) it steps back one day to
        // Saturday (6).
        LocalDate day = LocalDate.now();
        // a day the 创意美术班 meets
        while (!Arrays.asList(1, 3, 5, 6).contains(day.getDayOfWeek().getValue())) {
            day = day.minusDays(1);
        }
        // Both records are saved through call, so the screens opened from the links have data to
        // load.
        call(server, "savechildrenweekrecord", "{\"userId\":\"1001\",\"childrenId\":\"3101\",\"recordDate\":\""
                + day + "\",\"comment\":\"本周表现稳定\"}");
        call(server, "savechildrenartrecord", "{\"userId\":\"1001\",\"childrenId\":\"3102\",\"artTypeId\":\"21\","
                + "\"recordDate\":\"" + day + "\",\"score\":\"5\",\"comment\":\"色彩搭配很大胆\"}");

        // The bridge turns the link into a started intent, which is built into the screen here;
        // the screen then shows the feedback saved above for that child and day.
        URLBridge.get().bridge(home, "tcchildedu://childrenWeek/main?fromTeacher=1&childrenId=3101&date=" + day);
        Activity week = Robolectric.buildActivity(WeekWriteFeedbackActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final TextView text = week.findViewById(R.id.ev_remark);
        Backend.until(() -> text.isShown() && "本周表现稳定".contentEquals(text.getText()));

        URLBridge.get().bridge(home, "tcchildedu://artClass/main?fromTeacher=1&childrenId=3102&date=" + day);
        Activity art = Robolectric.buildActivity(ArtStudentDetailInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final View root = art.getWindow().getDecorView();
        Backend.until(() -> shows(root, "色彩搭配很大胆"));
    }

    @Test
    public void childrenAreSignedInAndPickedUp() throws Exception {
        PickUpAndSignActivity board = openModule("接送签到", PickUpAndSignActivity.class);
        final RecyclerView list = board.findViewById(R.id.child_rv);
        Backend.until(() -> row(list, "李明轩") != null);
        assertTrue(shows(list, "一年级托管班"));

        find(row(list, "李明轩"), "签到").performClick();
        // A successful sign-in changes the row's label and leaves no dialog showing.
        Backend.until(() -> find(row(list, "李明轩"), "已签到") != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        find(row(list, "李思涵"), "未到").performClick();
        // Marking a child absent asks first, with the not_arrive_btn label; the row then offers a
        // late sign-in.
        tapDialog(board.getString(R.string.not_arrive_btn));
        Backend.until(() -> find(row(list, "李思涵"), "补签到") != null);

        // the parent is called, a leave is asked for from the board
        find(row(list, "李明轩"), "联系家长").performClick();
        // Contacting a parent needs a confirmation and then starts ACTION_DIAL, unlike the student
        // detail's ACTION_CALL.
        tapDialog(board.getString(R.string.confirm));
        Intent dial = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000101", dial.getData().toString());
        // The board's leave button starts the parent LeaveActivity with that child's id.
        find(row(list, "张小宇"), "请假").performClick();
        Intent leave = shadowOf(board).getNextStartedActivity();
        assertEquals(com.fentedor.android.activity.parents.LeaveActivity.class.getName(),
                leave.getComponent().getClassName());
        assertEquals("3001", leave.getStringExtra("childId"));

        // the pick-up board: set out, arrive, tell the parents
        board.findViewById(R.id.tv_right).performClick();
        // The right title button switches to the pick-up board, and the button then reads sign-in
        // for the way back.
        Backend.until(() -> row(list, "李明轩") != null && find(row(list, "李明轩"), "出发接送") != null);
        assertTrue(shows(board.findViewById(R.id.tv_right), "签到"));
        find(row(list, "李明轩"), "出发接送").performClick();
        Backend.until(() -> find(row(list, "李明轩"), "通知家长") != null);
        find(row(list, "李明轩"), "通知家长").performClick();
        // Notifying needs a confirmation, while arriving below is a single tap.
        tapDialog(board.getString(R.string.confirm));
        Backend.until(() -> find(row(list, "李明轩"), "已通知") != null);
        find(row(list, "李明轩"), "到达").performClick();
        Backend.until(() -> find(row(list, "李明轩"), "已到达") != null);

        // back returns to the sign-in board first
        board.onBackPressed();
        Backend.until(() -> find(row(list, "李明轩"), "已签到") != null);
        assertFalse(board.isFinishing());
        board.onBackPressed();
        assertTrue(board.isFinishing());
    }

    @Test
    public void aRefusedSignInClosesItsDialog() throws Exception {
        PickUpAndSignActivity board = openModule("接送签到", PickUpAndSignActivity.class);
        final RecyclerView list = board.findViewById(R.id.child_rv);
        Backend.until(() -> row(list, "张小宇") != null);
        // meanwhile another teacher signs the child in
        call(server, "updatechildrenflag", "{\"userId\":\"1001\",\"receiveType\":\"0\",\"childrenIds\":\"3001\",\"flag\":\"1\"}");
        find(row(list, "张小宇"), "签到").performClick();
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The tap shows a loading dialog at once. The child was already signed in through call, so
        // the dialog must close while the row keeps its sign-in button.
        Backend.until(() -> !loading.isShowing());
        assertNotNull(find(row(list, "张小宇"), "签到"));
    }

    @Test
    public void noNetworkShowsTheErrorView() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network leaves the app with no connection. The screen is built
        // directly, without logging in, and its error view shows the no-connection title.
        shadowOf(manager).setActiveNetworkInfo(null);
        DailySituationListActivity days = Robolectric.buildActivity(DailySituationListActivity.class).setup().get();
        final View error = days.findViewById(R.id.rl_err);
        Backend.until(error::isShown);
        assertTrue(shows(error, days.getString(R.string.common_nowifi_disconnect_title)));
    }
}
