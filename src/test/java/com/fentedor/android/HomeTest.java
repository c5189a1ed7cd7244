/*
 * Drives the parent and teacher home screens under Robolectric. A server is started before each
 * test and stopped after it, and each home is reached through Backend.home with one of the saved
 * accounts. The parent test pages the course list and then changes store. It clicks through to the
 * nearby-store list and passes that screen's result back to the home by hand with receiveResult.
 * The teacher test checks the module grid, a second home instance and the two header links. The
 * last test removes the active network and expects the error view.
 */
package com.fentedor.android;

import static com.fentedor.android.Backend.PARENT;
import static com.fentedor.android.Backend.TEACHER;
import static com.fentedor.android.Backend.home;
import static com.fentedor.android.Backend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedor.android.activity.NearbyStoreActivity;
import com.fentedor.android.activity.ParentMainActivity;
import com.fentedor.android.activity.SettingsActivity;
import com.fentedor.android.activity.TeacherMainActivity;
import com.fentedor.android.activity.teacher.TeacherInfoActivity;
import com.fentedor.android.view.homeloading.HomePullToRefreshListView;
import com.fentedor.android.view.pull.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ReplacementServer;

/** The parent home and the teacher home, reached from the start with a saved account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts only course rows, because a ListView's adapter count includes its headers and
     * footers. For example, with one header, one footer and 10 courses, getCount gives 12 and this
     * gives 10. The same count is used for the nearby store list.
     */
    private static int courses(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void parentHomePagesCoursesAndChangesStore() throws Exception {
        final ParentMainActivity home = home(PARENT, ParentMainActivity.class);
        HomePullToRefreshListView pull = home.findViewById(R.id.lv_store_list);
        final ListView list = pull.getRefreshableView();
        final View root = home.getWindow().getDecorView();
        // The first page holds 10 courses. The module grid heading must also be shown before the
        // store name is checked, so the whole screen has bound its data.
        Backend.until(() -> courses(list) == 10 && shows(root, "每日情况"));
        assertTrue(shows(root, "安亲成长·星湖校区"));

        // scrolled to the bottom: the second page is added and the module grid stays
        pull.getOnRefreshListener().onRefresh(4);
        // Ten from the first page plus two more gives 12, so the second page was appended to the
        // first, not swapped in for it.
        Backend.until(() -> courses(list) == 12);
        assertTrue(shows(root, "每日情况"));

        // change of store: the nearby stores, then the courses of the one chosen
        home.findViewById(R.id.tv_more_store).performClick();
        NearbyStoreActivity nearby = Backend.follow(home, NearbyStoreActivity.class);
        final ListView stores = ((PullToRefreshListView) nearby.findViewById(R.id.lv_content)).getRefreshableView();
        Backend.until(() -> courses(stores) == 3);
        int row = -1;
        // Scans the three store rows. getChildAt indexes include the header views, so each index
        // is offset by the header count.
        for (int i = 0; i < 3; i++) {
            if (shows(stores.getChildAt(stores.getHeaderViewsCount() + i), "安亲成长·金鸡湖校区")) {
                row = stores.getHeaderViewsCount() + i;
            }
        }
        // The header-offset child index is also passed as the item position and id, so the click
        // listener sees the position the adapter uses for that row.
        stores.performItemClick(stores.getChildAt(row), row, row);
        // Choosing a store finishes the nearby screen at once, before any result is delivered.
        assertTrue(nearby.isFinishing());
        // Hands the nearby screen's result intent to the home as the answer to the request the
        // home started. The result does not reach the home until this call.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(nearby).getResultIntent());
        // The chosen store has 2 courses. The count falling from 12 to 2 shows the list was
        // replaced by the new store's courses.
        Backend.until(() -> courses(list) == 2 && shows(root, "奥数提高"));
    }

    @Test
    public void teacherHomeShowsModulesAndLinks() throws Exception {
        TeacherMainActivity home = home(TEACHER, TeacherMainActivity.class);
        final GridView grid = home.findViewById(R.id.nsgv_main_content);
        // The grid's adapter can still be null on an early check, so it is tested before its 6
        // items are counted.
        Backend.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        assertTrue(shows(home.getWindow().getDecorView(), "陈老师"));

        // a second home, opened once the first has its data, fills its grid too
        TeacherMainActivity second = Robolectric.buildActivity(TeacherMainActivity.class).setup().get();
        final GridView secondGrid = second.findViewById(R.id.nsgv_main_content);
        // The second home, built after the first has loaded, must reach the same 6 modules on its
        // own.
        Backend.until(() -> secondGrid.getAdapter().getCount() == 6);

        home.findViewById(R.id.iv_back).performClick();
        // The back icon starts settings with a plain start, while the head portrait starts the
        // info screen for a result. Each is therefore read from its own queue of started
        // activities.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.riv_head_portrait).performClick();
        assertEquals(TeacherInfoActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsTheErrorView() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network info set to null, the home sees no connection. The home is then
        // built with an empty intent.
        shadowOf(manager).setActiveNetworkInfo(null);
        final ParentMainActivity home = Robolectric.buildActivity(ParentMainActivity.class, new Intent())
                .setup().get();
        final View error = home.findViewById(R.id.rl_err);
        Backend.until(error::isShown);
        // The error view must carry the no-network title string, not just be visible.
        assertTrue(shows(error, home.getString(R.string.common_nowifi_disconnect_title)));
    }
}
