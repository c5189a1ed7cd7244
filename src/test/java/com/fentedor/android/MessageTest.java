/*
 * Exercises the app's messaging screens under Robolectric: the message centre, the notice list and
 * detail, the contact list, the IM library's chat and conversation screens, and the IM profile
 * with its remarks. Before each test a server is started and the IM state is reset by reflection.
 * The static maps in YWAPI are cleared, and the IMHelper and IMAccount singletons are replaced
 * with new instances. Tests open screens by clicking, then pass the starting activity to
 * Backend.follow, and hand activity results back with receiveResult. The private helpers search
 * view trees by type or exact text and read row titles. They also return to a screen, confirm a
 * dialog, drop the network and simulate an IM kick-off.
 */
package com.fentedor.android;

import static com.fentedor.android.Backend.PARENT;
import static com.fentedor.android.Backend.TEACHER;
import static com.fentedor.android.Backend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.ui.WxConversationActivity;
import com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity;
import com.fentedor.android.activity.LoginActivity;
import com.fentedor.android.activity.MessageCenterActivity;
import com.fentedor.android.activity.MessageCenterDetailActivity;
import com.fentedor.android.activity.MessageContactListActivity;
import com.fentedor.android.activity.MessageNoticeListActivity;
import com.fentedor.android.activity.ParentMainActivity;
import com.fentedor.android.activity.SettingsActivity;
import com.fentedor.android.activity.TeacherMainActivity;
import com.fentedor.android.bridge.URLBridge;
import com.fentedor.android.bridge.config.IMBridge;
import com.fentedor.android.im.IMAccount;
import com.fentedor.android.im.IMHelper;
import com.fentedor.android.im.IMKVStore;
import com.fentedor.android.im.IMRemarks;
import com.fentedor.android.im.activity.IMAlterRemarksActivity;
import com.fentedor.android.im.activity.IMImageShowActivity;
import com.fentedor.android.im.activity.IMProfileActivity;
import com.fentedor.android.utils.MemoryCache;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer;

/** The message centre, notices, contacts, chat and IM profile, reached from the homes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MessageTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Runs after the server is started, so the first home of each test logs into IM from empty
        // maps and new singletons.
        freshIM();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A fresh IM service (no accounts or conversations left by an earlier test) and a new app process. */
    private static void freshIM() throws Exception {
        // The three names are private static maps in YWAPI. They are cleared rather than replaced,
        // so the map objects stay the same while entries from earlier tests are dropped.
        for (String name : new String[]{"sKits", "sPasswords", "sNames"}) {
            Field field = YWAPI.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        // newProcess is kept apart because a test also calls it on its own to mimic an app restart
        // without clearing the IM maps.
        newProcess();
    }

    /** The app's IM singletons as a new process makes them, on this test's application. */
    private static void newProcess() throws Exception {
        // Each class must have a no-argument constructor and a static field named ourInstance.
        // setAccessible lets a private constructor or field be used. The new instance replaces the
        // old one, so login state or a kit held by the old one is gone.
        for (Class<?> type : new Class<?>[]{IMHelper.class, IMAccount.class}) {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field instance = type.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, constructor.newInstance());
        }
    }

    /** The first view of the type in the tree, or null. */
    private static <T extends View> T find(View view, Class<T> type) {
        // A depth-first search in child index order that counts the root itself, so the first
        // match in pre-order is returned.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view showing the text, or null. */
    private static View withText(View view, String text) {
        // contentEquals compares the whole text character by character. A view whose text only
        // contains the given text, such as a longer message, does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Reads only attached children. Each row must have a tv_title TextView, or the cast or
        // getText call fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private static boolean loaded(ListView list) {
        // True once every adapter item has a child view. This needs a screen tall enough to lay
        // out every row at once, which the class's h1600dp qualifier gives.
        return list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount();
    }

    /** The home of the account, with its IM log in done. */
    private static <T extends Activity> T home(String phone, Class<T> type) throws Exception {
        T home = Backend.home(phone, type);
        // A true isLogin alone is not enough. The kit's user id must also be "edu" plus the member
        // id of the account just signed in, so member id 2001 gives edu2001, and a login left from
        // another account is not taken.
        Backend.until(() -> IMHelper.getInstance().isLogin() && IMHelper.getInstance().getIMKit().getUserId()
                .equals("edu" + MemoryCache.Instance.getMemberId()));
        return home;
    }

    /** The message centre from the home's message icon, with its rows loaded. */
    private static MessageCenterActivity messageCentre(Activity home) throws Exception {
        // iv_right on either home is the message icon. The centre is then taken as the activity
        // that home started.
        home.findViewById(R.id.iv_right).performClick();
        MessageCenterActivity centre = Backend.follow(home, MessageCenterActivity.class);
        final ListView list = centre.findViewById(R.id.rv_message_list);
        // loaded alone holds for an adapter with no items and no children, so at least one row is
        // also required.
        Backend.until(() -> loaded(list) && list.getChildCount() > 0);
        return centre;
    }

    /** The contacts from the centre's icon, with the sections laid out. */
    private static MessageContactListActivity contacts(MessageCenterActivity centre) throws Exception {
        centre.findViewById(R.id.iv_right).performClick();
        MessageContactListActivity contacts = Backend.follow(centre, MessageContactListActivity.class);
        final RecyclerView recycler = contacts.findViewById(R.id.rv_contact_list);
        // A set adapter and at least one laid-out child are taken as the sign that the sections
        // are bound.
        Backend.until(() -> recycler.getAdapter() != null && recycler.getChildCount() > 0);
        return contacts;
    }

    /** Taps the contact with the name and opens the chat the bridge starts. */
    private static WxChattingActvity chatWith(MessageContactListActivity contacts, String name) throws Exception {
        RecyclerView recycler = contacts.findViewById(R.id.rv_contact_list);
        // Clicks every row whose tree shows the name exactly. It does not stop at the first match.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (withText(recycler.getChildAt(i), name) != null) {
                recycler.getChildAt(i).performClick();
            }
        }
        // The chat is started through the bridge by the contact click, and follow is given the
        // contacts screen as the one that started it.
        return Backend.follow(contacts, WxChattingActvity.class);
    }

    private static void send(Activity chat, String text) {
        View root = chat.getWindow().getDecorView();
        // The first EditText in the chat window takes the text. Then the view showing the send
        // label exactly is clicked.
        find(root, EditText.class).setText(text);
        withText(root, "发送").performClick();
    }

    /** Leaves the screen: the one under it comes back (its onResume runs again). */
    private static void back(Activity screen, Activity under) {
        // Finishing the top screen does not here resume the one under it. So pause and resume are
        // called by hand through the instrumentation, which runs the lower screen's onResume
        // again. Idling the main looper then runs any work those callbacks posted.
        screen.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(under);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(under);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        // Takes the most recently created dialog, so this must be called right after the action
        // that opened the confirm dialog. The right-hand button is the confirming one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_common_button_right).performClick();
    }

    private static void noNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both are cleared: the network list and the active network info. Any connectivity check
        // then sees no network.
        shadowOf(manager).clearAllNetworks();
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void messageCentreShowsTheChatRowAndDeletesRows() throws Exception {
        MessageCenterActivity centre = messageCentre(home(PARENT, ParentMainActivity.class));
        final ListView list = centre.findViewById(R.id.rv_message_list);
        // The server's three notice types come in this order. The dot shown on the first row and
        // hidden on the third marks them unread and read.
        assertEquals(Arrays.asList("系统通知", "校区公告", "课程提醒"), titles(list));
        assertTrue(list.getChildAt(0).findViewById(R.id.message_cell_list_item_dot).isShown());
        assertFalse(list.getChildAt(2).findViewById(R.id.message_cell_list_item_dot).isShown());

        // a chat with a contact: back in the centre its row comes first, with the last message
        WxChattingActvity chat = chatWith(contacts(centre), "陈老师");
        send(chat, "老师您好");
        back(chat, centre);
        // The chat row adds one to the three notice rows, giving 4. loaded is also required, so
        // the count is taken from a finished rebind.
        Backend.until(() -> loaded(list) && list.getChildCount() == 4);
        // The chat row comes first and shows the last message sent.
        assertEquals("在线沟通", titles(list).get(0));
        assertTrue(shows(list.getChildAt(0), "老师您好"));

        // deleting the chat row clears the conversations; a notice row is deleted on the server
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirm();
        // Removing the chat row takes the list back to 3 and also empties the conversation
        // service's list.
        Backend.until(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("系统通知", "校区公告", "课程提醒"), titles(list));
        assertTrue(IMHelper.getInstance().getIMKit().getConversationService().getConversationList().isEmpty());
        // Position 1 is the second notice type. That type is deleted on the server, so a success
        // toast follows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        confirm();
        Backend.until(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("系统通知", "课程提醒"), titles(list));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A new centre loads from the server again. The deleted type staying absent shows the
        // deletion reached the server and not just the local list.
        final ListView again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get()
                .findViewById(R.id.rv_message_list);
        Backend.until(() -> loaded(again) && again.getChildCount() > 0);
        assertEquals(Arrays.asList("系统通知", "课程提醒"), titles(again));
    }

    @Test
    public void noticeListOpensTheDetailAndEmptiedTakesItsRow() throws Exception {
        MessageCenterActivity centre = messageCentre(home(PARENT, ParentMainActivity.class));
        final ListView rows = centre.findViewById(R.id.rv_message_list);
        // Child 1 is the second notice type, whose name is checked as the notice list's title
        // below.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        MessageNoticeListActivity notices = Backend.follow(centre, MessageNoticeListActivity.class);
        final ListView list = notices.findViewById(R.id.rv_message_list);
        // That type holds two notices, listed with the newer one first.
        Backend.until(() -> loaded(list) && list.getChildCount() == 2);
        assertTrue(shows(notices, "校区公告"));
        assertEquals(Arrays.asList("元旦放假安排", "家长开放日"), titles(list));

        // the detail: the type as page title, the notice's title, time and content
        list.getChildAt(0).performClick();
        // The first notice opens the detail. Its action bar title is the type name, and its body
        // holds the notice's title, time and content.
        MessageCenterDetailActivity detail = Backend.follow(notices, MessageCenterDetailActivity.class);
        assertEquals("校区公告", detail.getActionBarTitle().getText().toString());
        assertTrue(shows(detail, "元旦放假安排"));
        assertTrue(shows(detail, "2026-12-20 16:00"));
        // Only a substring of the content is checked, because the full text is longer.
        assertTrue(((TextView) detail.findViewById(R.id.tv_content)).getText().toString().contains("1月4日"));

        // read now: the centre's dot is gone when it loads again
        final ListView again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get()
                .findViewById(R.id.rv_message_list);
        // A new centre loads the state again. Child 1 is the type just read, so its dot is now
        // hidden.
        Backend.until(() -> loaded(again) && again.getChildCount() == 3);
        assertFalse(again.getChildAt(1).findViewById(R.id.message_cell_list_item_dot).isShown());

        // both deleted, back: the centre drops the row of that type
        for (int left = 1; left >= 0; left--) {
            list.getChildAt(0).performLongClick();
            confirm();
            final int count = left;
            Backend.until(() -> list.getChildCount() == count);
        }
        // The back icon finishes the notice list and leaves its result intent set.
        notices.findViewById(R.id.iv_back).performClick();
        assertTrue(notices.isFinishing());
        Intent request;
        // Skips any earlier requests the centre started for a result, up to the one for the notice
        // list, so the result answers that request. If the queue runs out first, the read of
        // intent on null throws.
        do {
            request = shadowOf(centre).getNextStartedActivityForResult().intent;
        } while (!MessageNoticeListActivity.class.getName().equals(request.getComponent().getClassName()));
        // Once the notice list's result is delivered, the centre drops the emptied type's row, and
        // its rows go from 3 to 2.
        shadowOf(centre).receiveResult(request, Activity.RESULT_OK, shadowOf(notices).getResultIntent());
        Backend.until(() -> rows.getChildCount() == 2);
        assertEquals(Arrays.asList("系统通知", "课程提醒"), titles(rows));
    }

    @Test
    public void contactsOpenAChatWithTheMember() throws Exception {
        MessageContactListActivity contacts = contacts(messageCentre(home(PARENT, ParentMainActivity.class)));
        RecyclerView recycler = contacts.findViewById(R.id.rv_contact_list);
        List<String> texts = new ArrayList<>();
        // Section header rows are plain TextViews without a tv_name child, so their own text is
        // read. Contact rows give their tv_name. Both go into one list in display order.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.tv_name);
            texts.add(name == null ? ((TextView) recycler.getChildAt(i)).getText().toString()
                    : name.getText().toString());
        }
        // the teachers of the child's store, by the first letter of their names; the index bar for 5 sections
        assertEquals(Arrays.asList("C", "陈老师", "程老师", "H", "黄老师", "L", "李老师", "S", "孙老师",
                "Z", "周老师"), texts);
        // With five sections the index bar is shown. In the teacher's two-section list in the last
        // test it is hidden.
        assertTrue(contacts.findViewById(R.id.index_bar).isShown());

        WxChattingActvity chat = chatWith(contacts, "程老师");
        // The chat's target id is "edu" plus the tapped contact's member id, here 1002.
        assertEquals("edu1002", chat.getIntent().getStringExtra(WxChattingActvity.EXTRA_TARGET_ID));
        // The chat window comes to show that target id as text.
        Backend.until(() -> shows(chat, "edu1002"));
    }

    @Test
    public void imLogsInAfterTheAppAndOutWithIt() throws Exception {
        home(PARENT, ParentMainActivity.class);
        // IMKVStore's account name and the kit's user id both hold the parent's member id with the
        // edu prefix.
        assertEquals("edu2001", IMKVStore.getAccountName());
        assertEquals("edu2001", IMHelper.getInstance().getIMKit().getUserId());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Logging out through the button and its confirm dialog also ends the IM login. Settings
        // then starts the login screen.
        settings.findViewById(R.id.btn_exit_login).performClick();
        confirm();
        Backend.until(() -> !IMHelper.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatWithAPluginMessageSendsItAndItsLinkOpens() throws Exception {
        ParentMainActivity home = home(PARENT, ParentMainActivity.class);
        // The bridge URL carries the member id, message type, title, price and jump link. The
        // title and link are URL-encoded so the link's own query string stays inside one
        // parameter.
        URLBridge.get().bridge(home, "tcchildedu://im/chatwithmessage?memberid=1001&messageType=Course"
                + "&title=" + URLEncoder.encode("小学数学思维", "UTF-8") + "&price=180"
                + "&jumpURL=" + URLEncoder.encode("tcchildedu://courseDetail/main?courseId=801", "UTF-8"));
        final WxChattingActvity chat = Backend.follow(home, WxChattingActvity.class);
        assertEquals("edu1001", chat.getIntent().getStringExtra(WxChattingActvity.EXTRA_TARGET_ID));
        final ListView messages = find(chat.getWindow().getDecorView(), ListView.class);
        // The card sent from the URL is the only message in the chat.
        Backend.until(() -> messages.getChildCount() == 1);
        // a card this version can't draw: its row says so, and a tap follows its link
        assertTrue(shows(messages.getChildAt(0), chat.getString(R.string.im_unsupport_message)));
        // Tapping the row follows the jump link. The next started activity is the course detail
        // screen, with courseId taken from the link's query.
        messages.getChildAt(0).performClick();
        Intent course = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.fentedor.android.activity.parents.DepositLessonDetailActivity",
                course.getComponent().getClassName());
        assertEquals("801", course.getStringExtra("courseId"));

        // without a title the message isn't sent, the chat still opens
        URLBridge.get().bridge(home, "tcchildedu://im/chatwithmessage?memberid=1002&messageType=Course");
        // The chat still opens for member 1002 when no title is given.
        WxChattingActvity plain = Backend.follow(home, WxChattingActvity.class);
        assertEquals("edu1002", plain.getIntent().getStringExtra(WxChattingActvity.EXTRA_TARGET_ID));
        // Only the first chat's conversation exists. The call without a title opened a chat but
        // sent nothing, so the count stays at 1.
        assertEquals(1, IMHelper.getInstance().getIMKit().getConversationService().getConversationList().size());
    }

    @Test
    public void imEntryFollowsTheConversationsAndTheListTopsAndDeletes() throws Exception {
        final MessageCenterActivity centre = messageCentre(home(PARENT, ParentMainActivity.class));
        final ListView rows = centre.findViewById(R.id.rv_message_list);
        // With no conversations, the IM entry route only shows a toast and opens nothing.
        URLBridge.get().bridge(centre, "tcchildedu://im/entry");
        assertEquals("暂无聊天记录", ShadowToast.getTextOfLatestToast());

        // one conversation: the chat row opens it
        MessageContactListActivity contacts = contacts(centre);
        WxChattingActvity chat = chatWith(contacts, "陈老师");
        send(chat, "老师您好");
        back(chat, centre);
        // Three notice types plus the new chat row give 4.
        Backend.until(() -> rows.getChildCount() == 4);
        // With one conversation, the chat row opens that chat directly.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("edu1001", Backend.follow(centre, WxChattingActvity.class).getIntent()
                .getStringExtra(WxChattingActvity.EXTRA_TARGET_ID));

        // several: the conversation list, latest first; the older one topped
        send(chatWith(contacts, "程老师"), "程老师好");
        // With two conversations, the same row opens the conversation list instead.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        WxConversationActivity list = Backend.follow(centre, WxConversationActivity.class);
        final ListView conversations = find(list.getWindow().getDecorView(), ListView.class);
        // The list shows the latest conversation first, so the one just written, edu1002, is on
        // top.
        Backend.until(() -> conversations.getChildCount() == 2);
        assertTrue(shows(conversations.getChildAt(0), "edu1002"));
        // Long-presses the older conversation at index 1. The dialog's first item pins it, so it
        // moves to the top with the pinned marker.
        conversations.getOnItemLongClickListener().onItemLongClick(conversations, conversations.getChildAt(1), 1, 1);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.dial_dialog_content_list);
        items.performItemClick(items.getChildAt(0), 0, 0);
        Backend.until(() -> shows(conversations.getChildAt(0), "[置顶] edu1001"));
        // Index 1 is now the other conversation. The second dialog item deletes it, leaving 1.
        conversations.getOnItemLongClickListener().onItemLongClick(conversations, conversations.getChildAt(1), 1, 1);
        items = ShadowDialog.getLatestDialog().findViewById(R.id.dial_dialog_content_list);
        items.performItemClick(items.getChildAt(1), 1, 1);
        Backend.until(() -> conversations.getChildCount() == 1);

        // the list by its own route
        URLBridge.get().bridge(centre, "tcchildedu://im/conversations");
        // The conversations route opens the same list screen from the centre.
        Backend.follow(centre, WxConversationActivity.class);
    }

    /** What the IM service does when the account signs in elsewhere: the session drops with code -3. */
    private static void kickOff() throws Exception {
        YWIMCore core = IMHelper.getInstance().getIMKit().getIMCore();
        // setLoginState is private, so it is called by reflection. The core is set to idle before
        // the listeners are told, so a listener that reads the state sees it logged out.
        Method state = YWIMCore.class.getDeclaredMethod("setLoginState", YWLoginState.class);
        state.setAccessible(true);
        state.invoke(core, YWLoginState.idle);
        // The private listener list is read by reflection, and each registered connection listener
        // gets onDisconnect with code -3.
        Field listeners = YWIMCore.class.getDeclaredField("mConnectionListeners");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(core)) {
            ((IYWConnectionListener) listener).onDisconnect(-3, "kicked off");
        }
    }

    @Test
    public void kickOffOnAChatOffersToReconnectElsewhereOnTheNextChat() throws Exception {
        MessageContactListActivity contacts = contacts(messageCentre(home(PARENT, ParentMainActivity.class)));
        WxChattingActvity chat = chatWith(contacts, "陈老师");
        kickOff();
        // Kicked off while on a chat, a dialog shows at once. It uses the system-alert window
        // type, so it is not tied to the chat's window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, dialog.getWindow().getAttributes().type);
        assertTrue(shows(dialog.getWindow().getDecorView(), "你的账户已在另一个地方登录，是否要重新连接？"));
        // Idling the main looper runs the posted work, after which the chat is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.isFinishing());
        // Confirming reconnects. IM logs in again, the kick-off flag is cleared, and the
        // application context starts the message centre.
        confirm();
        Backend.until(() -> IMHelper.getInstance().isLogin());
        assertFalse(IMHelper.getInstance().isKickOff());
        Intent centre = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), centre.getComponent().getClassName());

        // kicked off on another screen: nothing shows until the next chat asks first
        Activity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // Counts the dialogs shown so far, so a kick-off on a screen other than a chat can be
        // checked to add none.
        int shown = ShadowDialog.getShownDialogs().size();
        kickOff();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The kick-off flag stays set until the next chat request.
        assertTrue(IMHelper.getInstance().isKickOff());
        Bundle member = new Bundle();
        member.putString("memberid", "1002");
        // A chat request for member 1002 now shows one more dialog, the reconnect offer.
        // Confirming it goes on to open that chat.
        URLBridge.get().bridge(screen, IMBridge.CHAT, member);
        Backend.until(() -> ShadowDialog.getShownDialogs().size() == shown + 1);
        confirm();
        assertEquals("edu1002", Backend.follow(screen, WxChattingActvity.class).getIntent()
                .getStringExtra(WxChattingActvity.EXTRA_TARGET_ID));
    }

    @Test
    public void chatPageDeletesMessagesAndShowsPictures() throws Exception {
        WxChattingActvity chat = chatWith(contacts(messageCentre(home(PARENT, ParentMainActivity.class))), "陈老师");
        View root = chat.getWindow().getDecorView();
        final ListView messages = find(root, ListView.class);
        send(chat, "明天几点接孩子？");
        Backend.until(() -> messages.getChildCount() == 1);

        // a long press offers copy and delete
        View bubble = withText(messages.getChildAt(0), "明天几点接孩子？");
        // A long press on the text bubble opens a dialog with two items. Item 1 deletes the
        // message, which empties the list.
        bubble.performLongClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.dial_dialog_content_list);
        assertEquals(2, items.getAdapter().getCount());
        items.performItemClick(items.getChildAt(1), 1, 1);
        Backend.until(() -> messages.getChildCount() == 0);

        // the album button: the chosen picture is sent, a tap shows it in the viewer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers external storage with 100000 blocks, 50000 free and 50000 available. Any
        // free-space check there then sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // The reply bar's first child's first child opens the extra panel, shown by its camera
        // item. The album entry is the parent of the view showing the picture label.
        ViewGroup bar = find(root, ChattingReplayBar.class);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(shows(bar, "拍照"));
        ((View) withText(root, "图片").getParent()).performClick();
        // The album starts the library's multi-pick gallery for a result, with at most 6 pictures
        // allowed.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MultiPickGalleryActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(6, pick.getIntExtra("maxCount", 0));
        // A picture file is written to the cache directory so its path can be handed back as the
        // chosen one.
        File picture = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42m"
                    + "P8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // The gallery's answer is a string array list of paths under EXTRA_RESULT. Here it holds
        // one path.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiPickGalleryActivity.EXTRA_RESULT, chosen));
        Backend.until(() -> messages.getChildCount() == 1);
        ViewGroup row = (ViewGroup) messages.getChildAt(0);
        // In the sent picture's row, child 1 is the picture. Tapping it opens the viewer.
        row.getChildAt(1).performClick();
        IMImageShowActivity viewer = Backend.follow(chat, IMImageShowActivity.class);
        assertEquals("file://" + picture.getPath(), viewer.getIntent().getStringExtra("imageUris")
                .replace("[\"", "").replace("\"]", ""));
        // One picture is shown, so the indexer reads 1/1 and the save button is visible.
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.image_indexer)).getText().toString());
        assertTrue(viewer.findViewById(R.id.image_save).isShown());
    }

    @Test
    public void profileFromTheChatSavesARemark() throws Exception {
        // the parent writes to the teacher
        send(chatWith(contacts(messageCentre(home(PARENT, ParentMainActivity.class))), "陈老师"), "老师您好");

        // the teacher sees it unread on the chat row and opens it
        MessageCenterActivity centre = messageCentre(home(TEACHER, TeacherMainActivity.class));
        ListView rows = centre.findViewById(R.id.rv_message_list);
        // After the parent's message, the teacher's centre has the chat row first with a red count
        // of 1.
        assertEquals("在线沟通", titles(rows).get(0));
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.message_cell_list_item_red_count))
                .getText().toString());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The chat row opens the chat directly, holding the one incoming message.
        final WxChattingActvity chat = Backend.follow(centre, WxChattingActvity.class);
        final ListView messages = find(chat.getWindow().getDecorView(), ListView.class);
        Backend.until(() -> messages.getChildCount() == 1);
        // titled with the name the parent's IM account was opened with
        Backend.until(() -> shows(chat, "张小宇妈妈"));

        // the parent's head: their profile
        ((ViewGroup) messages.getChildAt(0)).getChildAt(0).performClick();
        // The incoming row's first child is the sender's head. Tapping it opens the profile, which
        // shows the name and the PARENT account.
        IMProfileActivity profile = Backend.follow(chat, IMProfileActivity.class);
        assertTrue(shows(profile, "张小宇妈妈"));
        assertTrue(shows(profile, PARENT));

        // a remark: saved, shown on the profile and as the chat's title
        profile.findViewById(R.id.ll_remarks).performClick();
        // The remarks screen has two fields: the remark itself and a further note.
        IMAlterRemarksActivity remarks = Backend.follow(profile, IMAlterRemarksActivity.class);
        ((EditText) remarks.findViewById(R.id.account_alter_remark_input)).setText("小宇妈妈");
        ((EditText) remarks.findViewById(R.id.account_alter_info_input)).setText("周三来接");
        // Menu item item_one saves. The screen finishes once the save completes.
        shadowOf(remarks).getOptionsMenu().performIdentifierAction(R.id.item_one, 0);
        Backend.until(remarks::isFinishing);
        // The remarks result is passed to the profile by hand so it redraws with both texts.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(remarks).getResultIntent());
        assertTrue(shows(profile, "小宇妈妈"));
        assertTrue(shows(profile, "周三来接"));
        // Returning to the chat resumes it, and its title now reads the remark.
        back(profile, chat);
        assertTrue(shows(chat, "小宇妈妈"));

        // the app started again: the remark comes back from the server
        newProcess();
        // After newProcess the singletons are new, so the remark can only come back from the
        // server when the teacher's IM logs in.
        ListView again = messageCentre(home(TEACHER, TeacherMainActivity.class)).findViewById(R.id.rv_message_list);
        // the title reads the remark when the chat opens: wait for the IM log in's remark load
        Backend.until(() -> "小宇妈妈".equals(IMRemarks.getInstance().getCacheRemark("edu2001")));
        again.performItemClick(again.getChildAt(0), 0, 0);
        final WxChattingActvity reopened = Backend.follow(centre, WxChattingActvity.class);
        Backend.until(() -> shows(reopened, "小宇妈妈"));
    }

    @Test
    public void chatNeedsTheNetworkAndAMemberWithIM() throws Exception {
        ParentMainActivity home = home(PARENT, ParentMainActivity.class);
        Bundle member = new Bundle();
        member.putString("memberid", "9999");
        URLBridge.get().bridge(home, IMBridge.CHAT, member);
        // Member 9999 has no IM account. The bridge shows the not-a-contact toast and starts
        // nothing.
        Backend.until(() -> home.getString(R.string.str_im_not_contact).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());

        // no network: the chat and the IM entry only ask to check it; the centre offers to retry
        noNetwork();
        // Before each route the toast is reset, so the check reads that call's own toast.
        for (String url : new String[]{"tcchildedu://im/chat?memberid=1001", "tcchildedu://im/entry"}) {
            ShadowToast.reset();
            URLBridge.get().bridge(home, url);
            assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
        }
        // Neither route started an activity while offline.
        assertNull(shadowOf(home).getNextStartedActivity());
        // A new centre built offline shows the failure view with the no-messages text and a
        // visible retry button.
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final View error = centre.findViewById(R.id.failure_view);
        Backend.until(error::isShown);
        assertTrue(shows(error, centre.getString(R.string.str_no_messages)));
        assertTrue(error.findViewById(R.id.load_btn_retry).isShown());
    }

    @Test
    public void emptyCentreAndASmallContactList() throws Exception {
        // a teacher with no messages and no chats: the empty state, nothing to retry
        TeacherMainActivity home = Backend.home("13800000012", TeacherMainActivity.class);
        // Backend.home is used directly here, without the IM login wait of this class's home
        // helper.
        home.findViewById(R.id.iv_right).performClick();
        MessageCenterActivity centre = Backend.follow(home, MessageCenterActivity.class);
        final View error = centre.findViewById(R.id.failure_view);
        Backend.until(error::isShown);
        assertTrue(shows(error, centre.getString(R.string.str_no_messages)));
        // With nothing to load and the network up, the empty state has no retry button, unlike the
        // offline case.
        assertFalse(error.findViewById(R.id.load_btn_retry).isShown());

        // the teacher's contacts are the parents of the store: two sections, no index bar
        MessageContactListActivity contacts = contacts(centre);
        RecyclerView recycler = contacts.findViewById(R.id.rv_contact_list);
        // Four children: two section headers and two contacts.
        assertEquals(4, recycler.getChildCount());
        assertTrue(shows(recycler, "李强"));
        assertTrue(shows(recycler, "王丽"));
        // With only two sections the index bar stays hidden.
        assertFalse(contacts.findViewById(R.id.index_bar).isShown());
    }
}
