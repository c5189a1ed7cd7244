/*
 * Drives the parent's course screens end to end under Robolectric against a replacement server
 * that is started in setUp and stopped in tearDown. Each test begins on the parent home and walks
 * outward by tapping views. It then either follows the started activity with Backend.follow or
 * reads the next started intent from the activity's shadow. Server answers arrive asynchronously,
 * so the tests wait with Backend.until on conditions over toasts, view text and list sizes. The
 * helpers share one pattern: find a view by the text it shows, climb to its list row, then click
 * or inspect that row.
 */
package com.fentedor.android;

import static com.fentedor.android.Backend.PARENT;
import static com.fentedor.android.Backend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fentedor.android.activity.MineActivity;
import com.fentedor.android.activity.ParentMainActivity;
import com.fentedor.android.activity.parents.CommentTeacherActivity;
import com.fentedor.android.activity.parents.DepositLessonDetailActivity;
import com.fentedor.android.activity.parents.HavedCourseActivity;
import com.fentedor.android.activity.parents.MyCourseActivity;
import com.fentedor.android.activity.parents.NewAllCommentActivity;
import com.fentedor.android.activity.parents.SubscribeActivity;
import com.fentedor.android.entity.resbody.GetHomeStoreResBody;
import com.fentedor.android.view.FlowLayout;
import com.fentedor.android.view.homeloading.HomePullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubserver.ReplacementServer;

/**
 * Course detail and booking, comment a teacher, all comments, my bookings, my courses, reached from
 * the parent home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ParentCourseTest {

    /**
     * Started in setUp and stopped in tearDown around every test.
     */
    private ReplacementServer server;
    /**
     * The logged-in parent home that course() and mine() tap on.
     */
    private ParentMainActivity home;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Logs in with the PARENT account; the booking form later comes up with this same value in
        // its phone field.
        home = Backend.home(PARENT, ParentMainActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The row of a list showing the text. */
    private static View row(View text) {
        // Walks up one parent at a time and stops at the view whose parent is the list, that is,
        // the row itself. The text must lie inside a RecyclerView or ListView, because the loop
        // has no other exit.
        View row = text;
        while (!(row.getParent() instanceof RecyclerView) && !(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A course of the home's list, tapped: its detail page. */
    private DepositLessonDetailActivity course(final String title) throws Exception {
        // The pull-to-refresh view wraps the real ListView. positionOf works on adapter positions,
        // and those positions can include items that are not courses.
        final ListView list = ((HomePullToRefreshListView) home.findViewById(R.id.lv_store_list)).getRefreshableView();
        // A one-element array lets the lambda below store the found position, since a lambda may
        // only capture effectively final locals.
        final int[] position = {-1};
        Backend.until(() -> (position[0] = positionOf(list, title)) >= 0);
        // Scrolls the item into view. Only then is it a laid-out child, at index position minus
        // the first visible position: position 12 with first visible 9 is child 3.
        list.setSelection(position[0]);
        // Waits for the layout pass after setSelection; before it, that child slot can still be
        // empty.
        Backend.until(() -> list.getChildAt(position[0] - list.getFirstVisiblePosition()) != null);
        list.performItemClick(list.getChildAt(position[0] - list.getFirstVisiblePosition()), position[0], position[0]);
        return Backend.follow(home, DepositLessonDetailActivity.class);
    }

    private static int positionOf(ListView list, String title) {
        // Returns the first item that is a course and whose title matches exactly, skipping items
        // of other types. It returns -1 while the list has not loaded the title, which keeps
        // course() waiting.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GetHomeStoreResBody.CourseObject && title.equals(((GetHomeStoreResBody.CourseObject) item).title)) {
                return i;
            }
        }
        return -1;
    }

    private MineActivity mine() throws Exception {
        // For a logged-in parent, the head portrait on the home opens the account page.
        home.findViewById(R.id.riv_parent_head_portrait).performClick();
        return Backend.follow(home, MineActivity.class);
    }

    /** The content of the window shown last over the activity (a popup window). */
    private static View window(Activity activity) {
        // Popup windows add their content view to the activity's window manager, so the newest
        // view is the popup just shown. Read it right after the tap that opens it.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    @Test
    public void courseDetailBooksATrial() throws Exception {
        final DepositLessonDetailActivity detail = course("小学数学思维");
        Backend.until(() -> find(detail, "以游戏和操作引入数学概念，培养数感与逻辑推理能力。") != null);
        // The same tv_order button books this course, while commentTeacherChecksTheInput uses it
        // to comment on another course; its label says which.
        final TextView order = detail.findViewById(R.id.tv_order);
        assertEquals("立即预约", order.getText().toString());

        // the form checks the phone before sending
        order.performClick();
        View form = window(detail);
        EditText phone = form.findViewById(R.id.et_phone);
        // The form opens with the account's phone filled in, so clearing it is what reaches the
        // empty-phone check.
        assertEquals(PARENT, phone.getText().toString());
        phone.setText("");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写手机号哦", ShadowToast.getTextOfLatestToast());
        // Seven digits are present but too short, so the format check answers instead of the empty
        // check.
        phone.setText("1380013");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("手机号填写错误", ShadowToast.getTextOfLatestToast());

        phone.setText("13912345678");
        ((EditText) form.findViewById(R.id.et_child_age)).setText("7");
        form.findViewById(R.id.tv_submit).performClick();
        // An 11-digit phone and an age pass the local checks and the request goes to the server.
        // Success is only visible through the toast, hence the wait.
        Backend.until(() -> "恭喜您，预约成功，请保持手机畅通，会有老师联系您~".equals(ShadowToast.getTextOfLatestToast()));

        // booked already: the server's business error
        order.performClick();
        // The reopened form still holds the valid phone, so submit goes straight to the server,
        // which refuses a second booking of the same course.
        window(detail).findViewById(R.id.tv_submit).performClick();
        Backend.until(() -> "您已预约过该课程，请耐心等待老师联系".equals(ShadowToast.getTextOfLatestToast()));

        // the booking is in my bookings, the latest first
        MineActivity mine = mine();
        mine.findViewById(R.id.tv_order).performClick();
        final SubscribeActivity bookings = Backend.follow(mine, SubscribeActivity.class);
        final ListView list = bookings.findViewById(R.id.lv_subscribe_list);
        // Four rows: the three bookings that bookingsAreCancelledAndDeleted finds at the start,
        // plus the new one, which is listed first.
        Backend.until(() -> list.getChildCount() == 4);
        assertEquals("小学数学思维", ((TextView) list.getChildAt(0).findViewById(R.id.tv_course_title)).getText().toString());
        assertEquals("预约成功", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void bookingsAreCancelledAndDeleted() throws Exception {
        MineActivity mine = mine();
        mine.findViewById(R.id.tv_order).performClick();
        final SubscribeActivity bookings = Backend.follow(mine, SubscribeActivity.class);
        final ListView list = bookings.findViewById(R.id.lv_subscribe_list);
        // Three starting bookings, one in each state asserted below.
        Backend.until(() -> list.getChildCount() == 3);
        View booked = row(find(list, "硬笔书法"));
        final TextView state = booked.findViewById(R.id.tv_state);
        assertEquals("预约成功", state.getText().toString());
        assertEquals("预约取消", ((TextView) row(find(list, "围棋启蒙")).findViewById(R.id.tv_state)).getText().toString());
        assertEquals("试听完成", ((TextView) row(find(list, "创意美术")).findViewById(R.id.tv_state)).getText().toString());

        // a long press offers cancel and delete; cancel, confirmed
        int position = list.getPositionForView(booked);
        // The listener is called directly instead of simulating a long press; position doubles as
        // the id argument.
        list.getOnItemLongClickListener().onItemLongClick(list, booked, position, position);
        final Dialog choices = ShadowDialog.getLatestDialog();
        // The choices dialog fills its options after it shows, so the wait is on delete, which is
        // offered in both passes below.
        Backend.until(() -> find(choices.getWindow().getDecorView(), "删除") != null);
        find(choices.getWindow().getDecorView(), "取消预约").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认取消预约课程吗?", ((TextView) confirm.findViewById(R.id.dialog_common_content)).getText().toString());
        confirm.findViewById(R.id.dialog_common_button_right).performClick();
        // Both conditions are needed, because the toast can come before the row's state text is
        // rebound.
        Backend.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()) && "预约取消".contentEquals(state.getText()));

        // cancelled: only delete is left
        list.getOnItemLongClickListener().onItemLongClick(list, booked, position, position);
        Backend.until(() -> find(choices.getWindow().getDecorView(), "删除") != null);
        // The same long press on the now cancelled booking no longer offers cancel, so the options
        // follow the row's current state.
        assertNull(find(choices.getWindow().getDecorView(), "取消预约"));
        find(choices.getWindow().getDecorView(), "删除").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_button_right).performClick();
        // Deleting removes the row, so three rows become two.
        Backend.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 2);
        assertNull(find(list, "硬笔书法"));

        // a row opens its course
        View row = row(find(list, "创意美术"));
        // The row starts the course detail with its course id in the courseId extra; the intent is
        // only inspected, and the activity is never built.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent detail = shadowOf(bookings).getNextStartedActivity();
        assertEquals(DepositLessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("803", detail.getStringExtra("courseId"));
    }

    @Test
    public void commentTeacherChecksTheInput() throws Exception {
        DepositLessonDetailActivity detail = course("少儿英语口语");
        final TextView order = detail.findViewById(R.id.tv_order);
        // This course's detail offers commenting on the button that books the other course. The
        // label is set once the detail has loaded.
        Backend.until(() -> "立即点评".contentEquals(order.getText()));
        order.performClick();
        final CommentTeacherActivity comment = Backend.follow(detail, CommentTeacherActivity.class);
        assertNotNull(find(comment, "陈老师"));
        // The label list comes from the server; until it arrives, a rating would show no labels.
        Backend.until(() -> !comment.labelList.isEmpty());
        EditText text = comment.findViewById(R.id.et_comment_content);
        RatingBar rating = comment.findViewById(R.id.rb_comment);
        FlowLayout labels = comment.findViewById(R.id.tag_container);
        View submit = comment.findViewById(R.id.tv_submit);

        // length, then rating, then labels
        text.setText("老师很好");
        submit.performClick();
        assertEquals("评语不能少于10个字哦~", ShadowToast.getTextOfLatestToast());
        // new String(new char[201]) is 201 NUL characters, each replaced by one visible character:
        // one over the 200 limit.
        text.setText(new String(new char[201]).replace('\0', '好'));
        submit.performClick();
        assertEquals("评论不能多于200字", ShadowToast.getTextOfLatestToast());
        text.setText("英语课很生动，孩子回家愿意开口说英语了");
        // The counter shows the current length over the limit, and this sentence has 19
        // characters.
        assertEquals("19/200", ((TextView) comment.findViewById(R.id.tv_count)).getText().toString());
        submit.performClick();
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        rating.setRating(5);
        // A five-star rating offers four labels.
        assertEquals(4, labels.getChildCount());
        submit.performClick();
        assertEquals("至少选择一个标签", ShadowToast.getTextOfLatestToast());

        // a label of five stars does not stay chosen once the rating changes
        find(labels, "耐心细致").performClick();
        rating.setRating(4);
        // Four stars offer three labels. The label picked under five stars is not among them, so
        // the label check fails again.
        assertEquals(3, labels.getChildCount());
        submit.performClick();
        assertEquals("至少选择一个标签", ShadowToast.getTextOfLatestToast());

        find(labels, "讲解清楚").performClick();
        submit.performClick();
        // A successful comment finishes the activity. The test waits for both conditions, since
        // the toast alone can arrive first.
        Backend.until(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast()) && comment.isFinishing());

        // the course's page now shows the comment
        final DepositLessonDetailActivity again = course("少儿英语口语");
        Backend.until(() -> find(again, "英语课很生动，孩子回家愿意开口说英语了") != null);
    }

    @Test
    public void allCommentsPageAndFilter() throws Exception {
        // the course is on the home's second page
        HomePullToRefreshListView pull = home.findViewById(R.id.lv_store_list);
        // Waits for the first page so that the refresh call below adds to a loaded list.
        Backend.until(() -> positionOf(pull.getRefreshableView(), "小学数学思维") >= 0);
        // The refresh listener is called directly rather than through a pull gesture.
        pull.getOnRefreshListener().onRefresh(4);
        DepositLessonDetailActivity detail = course("作业辅导");
        final View all = detail.findViewById(R.id.tv_all_comment);
        // The all-comments link is not shown until the detail has loaded, so the test waits for
        // it.
        Backend.until(all::isShown);
        all.performClick();
        final NewAllCommentActivity comments = Backend.follow(detail, NewAllCommentActivity.class);
        final RecyclerView list = comments.findViewById(R.id.rcv_all_comments);
        // Eleven items: the header with the grade tags at index 0, plus ten comments. More than
        // one child means comment rows are laid out as well.
        Backend.until(() -> list.getAdapter().getItemCount() == 11 && list.getChildCount() > 1);
        final FlowLayout tags = list.getChildAt(0).findViewById(R.id.flow_layout);
        // Kept so the test can check that loading more pages does not add the tags a second time.
        int tagCount = tags.getChildCount();
        assertNotNull(find(tags, "好评(10)"));
        assertNotNull(find(tags, "中评(2)"));
        assertNotNull(find(tags, "差评(2)"));

        // scrolled to the end: the next page is added, the last one says so; the tags are not added again
        list.smoothScrollToPosition(10);
        // The next page adds four items (11 become 15), and the last row then shows the
        // end-of-list text.
        Backend.until(() -> list.getAdapter().getItemCount() == 15);
        list.scrollToPosition(14);
        Backend.until(() -> find(list, "没有更多了") != null);
        list.scrollToPosition(0);
        Backend.until(() -> list.getChildAt(0).findViewById(R.id.flow_layout) != null);
        assertEquals(tagCount, ((FlowLayout) list.getChildAt(0).findViewById(R.id.flow_layout)).getChildCount());

        // a grade filter starts again at the first page
        find(list, "好评(10)").performClick();
        // A grade filter reloads from the first page, so the count returns to 11 and no
        // middle-grade entry is found.
        Backend.until(() -> list.getAdapter().getItemCount() == 11);
        assertNull(find(list, "中评"));

        // a teacher filter
        comments.findViewById(R.id.rl_filter_teacher).performClick();
        Backend.until(() -> comments.getFragmentManager().findFragmentByTag("selectteacher") != null);
        // The teacher picker is a DialogFragment added under the tag selectteacher, and its dialog
        // holds the teacher rows.
        Dialog teachers = ((DialogFragment) comments.getFragmentManager().findFragmentByTag("selectteacher")).getDialog();
        Backend.until(() -> find(teachers.getWindow().getDecorView(), "刘老师") != null);
        row(find(teachers.getWindow().getDecorView(), "刘老师")).performClick();
        // The chosen name replaces the filter label, and the list reloads to 6 items for that
        // teacher.
        Backend.until(() -> "刘老师".contentEquals(((TextView) comments.findViewById(R.id.tv_filter)).getText())
                && list.getAdapter().getItemCount() == 6);
        // a rating tag keeps the teacher
        Backend.until(() -> find(list, "好评(4)") != null);
        find(list, "好评(4)").performClick();
        // The tag filters within the chosen teacher, so 6 items become 5 and the tag stays shown.
        Backend.until(() -> list.getAdapter().getItemCount() == 5);
        assertNotNull(find(list, "好评(4)"));
    }

    @Test
    public void myCoursesAndTheirLessons() throws Exception {
        MineActivity mine = mine();
        mine.findViewById(R.id.tv_mycourse).performClick();
        final MyCourseActivity courses = Backend.follow(mine, MyCourseActivity.class);
        final RecyclerView list = courses.findViewById(R.id.rcv_course_list);
        // Five rows are laid out at once; the tall screen qualifier in @Config leaves room for
        // them.
        Backend.until(() -> list.getChildCount() == 5);
        View piano = row(find(list, "钢琴基础"));
        assertEquals("共10课时", ((TextView) piano.findViewById(R.id.tv_all_course_time)).getText().toString());
        assertNotNull(find(list, "2026.09.01起 周一至周日 16:30-18:00"));

        piano.performClick();
        final HavedCourseActivity lessons = Backend.follow(courses, HavedCourseActivity.class);
        final RecyclerView used = lessons.findViewById(R.id.rcv_course_list);
        // One item per lesson: ten, matching the course's total shown on the row.
        Backend.until(() -> used.getAdapter().getItemCount() == 10 && used.getChildCount() > 0);
        assertEquals("上课时间：2026-10-10 周六 09:00-10:00",
                ((TextView) used.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals("上课教室：星湖校区琴房 2", ((TextView) used.getChildAt(0).findViewById(R.id.tv_class)).getText().toString());
    }
}
