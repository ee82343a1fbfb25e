/*
 * Robolectric tests that drive the live tab against the stub server's room store. Each test may
 * log in through AppTestSupport, shows the tab by its route, then reads the pages of its
 * ViewPager. listTitles switches to a page and waits until both the adapter's data and the
 * laid-out rows reach the expected count, then reads each row's texts. Tests that change the
 * shared room list hold the store's lock while doing so, and they undo the change in a finally
 * block so later tests see the seeded rooms again.
 */
package com.sellelio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sellelio.live.bean.Content;
import com.sellelio.live.viewmodel.LiveViewModel;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The live tab (MainActivity's fourth): its three lists show the rooms of the user's school by state. */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    /**
     * Every read or write of this server's store in these tests happens inside
     * synchronized(server.store).
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        // Before each test the router goes back to its starting state through AppTestSupport.
        AppTestSupport.resetRouter();
    }

    @After
    public void tearDown() throws Exception {
        // Closes the host after each test, whether it passed or failed.
        AppTestSupport.closeHost();
    }

    /** Selects list tab {@code index} and returns the titles it shows once its first page is in. */
    private static List<String> listTitles(LiveFragment live, int index, int expected) throws Exception {
        ViewPager pager = live.requireView().findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        // instantiateItem hands back the fragment the pager adapter holds for this index, so the
        // test reads the same page the pager shows.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        // The poll succeeds only when the adapter's data and the laid-out rows both number
        // expected, so a page whose data has arrived but is not yet laid out is never read; with
        // expected 0 it passes once the adapter is empty and no row has a title.
        RecyclerView list = AppTestSupport.waitFor(() -> {
            RecyclerView rv = page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
            return rv != null && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == expected && rowCount(rv) == expected ? rv : null;
        });
        List<String> titles = new ArrayList<>();
        // Only children that carry tv_title count as rows, so other children of the list are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_title);
            // Each row becomes "title|state|type|viewers", for example "古诗二首|直播中|课堂直播|12人正在观看".
            if (title != null) titles.add(title.getText() + "|" + ((TextView) row.findViewById(R.id.tv_is_liveing)).getText()
                    + "|" + ((TextView) row.findViewById(R.id.tv_room_type)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_viewer)).getText());
        }
        return titles;
    }

    private static int rowCount(RecyclerView rv) {
        // Measuring and laying out at an exact 1080x1920 makes the RecyclerView create child views
        // for its visible items, and without this no frame runs and getChildCount stays 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        int n = 0;
        // Counts only the children holding a tv_title, the same rule listTitles uses.
        for (int i = 0; i < rv.getChildCount(); i++) if (rv.getChildAt(i).findViewById(R.id.tv_title) != null) n++;
        return n;
    }

    @Test
    public void teacherSeesUpcomingLiveAndHistoryRoomsOfTheSchool() throws Exception {
        // User 1001 is logged in as a teacher, so the tab loads that school's rooms.
        AppTestSupport.logIn(1001, "teacher");
        LiveFragment live = AppTestSupport.showTab("/live/Live");
        List<String> upcoming = listTitles(live, 0, 2);
        // Only a prefix of the start-time text is checked, so the rest of the date and time is
        // left open.
        assertTrue(upcoming.get(0).startsWith("分数的初步认识|预告|课堂直播|开播时间：09-0"));
        assertTrue(upcoming.get(1).startsWith("新学期家长会|预告|会议直播|"));
        List<String> living = listTitles(live, 1, 2);
        assertEquals("数学教研会|直播中|会议直播|5人正在观看", living.get(0));
        assertEquals("古诗二首|直播中|课堂直播|12人正在观看", living.get(1));
        // The history list shows past rooms with their total viewer counts.
        List<String> history = listTitles(live, 2, 2);
        assertEquals("两位数乘两位数|录播|课堂直播|56人已观看", history.get(0));
        assertEquals("安全教育主题会|录播|会议直播|120人已观看", history.get(1));
        // The ib button is visible for this teacher.
        assertEquals(View.VISIBLE, live.requireView().findViewById(R.id.ib).getVisibility());
    }

    @Test
    public void roomMovesToTheLiveListOnceBegun() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        JsonObject room;
        // The first seeded room is given a begin time of now under the store's lock, so the next
        // load sees it as begun.
        synchronized (server.store) {
            room = server.store.liveRooms.get(0);
            room.addProperty("beginTime", System.currentTimeMillis());
        }
        try {
            LiveFragment live = AppTestSupport.showTab("/live/Live");
            // The upcoming list drops from two rooms to one.
            assertTrue(listTitles(live, 0, 1).get(0).startsWith("新学期家长会|"));
            // The living list grows from two rooms to three, with the begun room first.
            assertTrue(listTitles(live, 1, 3).get(0).startsWith("分数的初步认识|直播中|"));
        } finally {
            synchronized (server.store) {
                // add with null stores a JSON null for beginTime, clearing the begin time again
                // for the tests that follow.
                room.add("beginTime", null);
            }
        }
    }

    @Test
    public void loadingMoreAddsEachRoomOnce() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        List<JsonObject> added = new ArrayList<>();
        synchronized (server.store) {
            // Twenty copies of the first room get ids 3001 to 3020 and start times 1 to 20 ms
            // later, so each one is a distinct row.
            for (int i = 1; i <= 20; i++) {
                JsonObject r = server.store.liveRooms.get(0).deepCopy();
                r.addProperty("id", 3000 + i);
                r.addProperty("startTime", r.get("startTime").getAsLong() + i);
                added.add(r);
            }
            server.store.liveRooms.addAll(added);
        }
        try {
            LiveFragment live = AppTestSupport.showTab("/live/Live");
            ViewPager pager = live.requireView().findViewById(R.id.view_pager);
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
            RecyclerView list = AppTestSupport.waitFor(() -> page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view));
            // The list is read only once its first load holds 20 items.
            AppTestSupport.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 20);
            ((SmartRefreshLayout) page.requireView().findViewById(R.id.refresh_layout)).autoLoadMore(); // pulled up at the list's end
            // Idling the main looper for a second lets the footer's animation frames run before
            // the load result is awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the footer slides in over the next frames
            AppTestSupport.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 20);
            List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            // The 2 seeded upcoming rooms plus the 20 copies make 22, and 22 distinct ids show
            // that the second page repeated no room from the first.
            assertEquals(22, rows.size());
            assertEquals(22, rows.stream().map(r -> ((Content) r).getId()).distinct().count());
        } finally {
            synchronized (server.store) {
                // removeAll matches by equality, and the copies' ids differ from every seeded
                // room, so only the copies are taken out.
                server.store.liveRooms.removeAll(added);
            }
        }
    }

    @Test
    public void loggedOutUserGetsTheTabWithEmptyLists() throws Exception {
        // No logIn call is made, so the tab loads with no user.
        LiveFragment live = AppTestSupport.showTab("/live/Live");
        assertTrue(live.isResumed());
        ViewPager pager = live.requireView().findViewById(R.id.view_pager);
        Fragment upcoming = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // The server refuses the call (no token): the view model posts an empty list.
        LiveViewModel.LiveData posted = AppTestSupport.waitFor(() ->
                ViewModelProviders.of(upcoming).get(LiveViewModel.class).getData().getValue());
        // The posted result carries an empty list.
        assertTrue(posted.getList().isEmpty());
        // With expected 0, listTitles returns as soon as the page shows no rows.
        assertTrue(listTitles(live, 0, 0).isEmpty());
        // Even with empty lists, the tab strip stays visible.
        assertEquals(View.VISIBLE, live.requireView().findViewById(R.id.tab_layout).getVisibility());
    }

    @Test
    public void creatorDeletesAnUpcomingRoomThroughItsMenu() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        JsonObject mine;
        synchronized (server.store) {
            // The first seeded room, the upcoming course the teacher created, is the one deleted
            // below.
            mine = server.store.liveRooms.get(0);
        }
        try {
            LiveFragment live = AppTestSupport.showTab("/live/Live");
            // Waiting for two rows guarantees the list is laid out before a row is picked.
            listTitles(live, 0, 2);
            ViewPager pager = live.requireView().findViewById(R.id.view_pager);
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
            RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
            // If the first child has no title it is not a room row, so the second child is used
            // instead.
            View row = list.getChildAt(0).findViewById(R.id.tv_title) != null ? list.getChildAt(0) : list.getChildAt(1);
            row.findViewById(R.id.iv_more).performClick();
            // The row's more button opens a menu dialog tagged "menuDialog" in the page's child
            // fragment manager.
            DialogFragment menu = AppTestSupport.waitFor(() -> (DialogFragment) page.getChildFragmentManager().findFragmentByTag("menuDialog"));
            AppTestSupport.waitFor(() -> menu.getView()).findViewById(R.id.tv_delete).performClick();
            // Pressing delete asks for confirmation in an AlertDialog, and that dialog is the
            // latest one shown.
            AlertDialog confirm = AppTestSupport.waitFor(ShadowAlertDialog::getLatestAlertDialog);
            assertEquals("确认删除吗？", shadowOf(confirm).getMessage().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The wait ends once the server has removed that room object from its store.
            AppTestSupport.waitFor(() -> {
                synchronized (server.store) {
                    return !server.store.liveRooms.contains(mine);
                }
            });
            // After the list reloads, only the parents' meeting is left in the upcoming list.
            assertTrue(listTitles(live, 0, 1).get(0).startsWith("新学期家长会|"));
        } finally {
            synchronized (server.store) {
                // The room goes back in at index 0, because other tests read liveRooms.get(0) and
                // expect this room there.
                if (!server.store.liveRooms.contains(mine)) server.store.liveRooms.add(0, mine);
            }
        }
    }
}
