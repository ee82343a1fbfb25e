package com.sellelio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.common.bean.CommonUserInfo;
import com.sellelio.live.viewmodel.LiveViewModel;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The live tab (MainActivity's fourth): its three lists show the rooms of the user's school by state. */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    private StubServer server;
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private void logIn(int userId, String identify) {
        String token = server.store.issueTokens(userId).get("access_token").getAsString();
        MmkvHelper.getInstance().putString("access_token", token);
        MmkvHelper.getInstance().putString("USER_ID", String.valueOf(userId));
        MmkvHelper.getInstance().putString("identify", identify);
        MmkvHelper.getInstance().putObject("USER_INFO", new Gson().fromJson(server.store.profile(userId), CommonUserInfo.class));
    }

    /**
     * Builds the tab the way MainActivity does (ARouter path "/live/Live") and shows it in an
     * activity of its own, since the other four tabs' routes are not in this build.
     */
    private LiveFragment openLiveTab() throws Exception {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment tab = (Fragment) ARouter.getInstance().build("/live/Live").navigation();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return (LiveFragment) tab;
    }

    /** Selects list tab {@code index} and returns the titles it shows once its first page is in. */
    private static List<String> listTitles(LiveFragment live, int index, int expected) throws Exception {
        ViewPager pager = live.requireView().findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        RecyclerView list = AppTestSupport.waitFor(() -> {
            RecyclerView rv = page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
            return rv != null && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == expected && rowCount(rv) == expected ? rv : null;
        });
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_title);
            if (title != null) titles.add(title.getText() + "|" + ((TextView) row.findViewById(R.id.tv_is_liveing)).getText()
                    + "|" + ((TextView) row.findViewById(R.id.tv_room_type)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_viewer)).getText());
        }
        return titles;
    }

    private static int rowCount(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        int n = 0;
        for (int i = 0; i < rv.getChildCount(); i++) if (rv.getChildAt(i).findViewById(R.id.tv_title) != null) n++;
        return n;
    }

    @Test
    public void teacherSeesUpcomingLiveAndHistoryRoomsOfTheSchool() throws Exception {
        logIn(1001, "teacher");
        LiveFragment live = openLiveTab();
        List<String> upcoming = listTitles(live, 0, 2);
        assertTrue(upcoming.get(0).startsWith("分数的初步认识|预告|课堂直播|开播时间：09-0"));
        assertTrue(upcoming.get(1).startsWith("新学期家长会|预告|会议直播|"));
        List<String> living = listTitles(live, 1, 2);
        assertEquals("数学教研会|直播中|会议直播|5人正在观看", living.get(0));
        assertEquals("古诗二首|直播中|课堂直播|12人正在观看", living.get(1));
        List<String> history = listTitles(live, 2, 2);
        assertEquals("两位数乘两位数|录播|课堂直播|56人已观看", history.get(0));
        assertEquals("安全教育主题会|录播|会议直播|120人已观看", history.get(1));
        assertEquals(View.VISIBLE, live.requireView().findViewById(R.id.ib).getVisibility());
    }

    @Test
    public void roomMovesToTheLiveListOnceBegun() throws Exception {
        logIn(1001, "teacher");
        JsonObject room;
        synchronized (server.store) {
            room = server.store.liveRooms.get(0);
            room.addProperty("beginTime", System.currentTimeMillis());
        }
        try {
            LiveFragment live = openLiveTab();
            assertTrue(listTitles(live, 0, 1).get(0).startsWith("新学期家长会|"));
            assertTrue(listTitles(live, 1, 3).get(0).startsWith("分数的初步认识|直播中|"));
        } finally {
            synchronized (server.store) {
                room.add("beginTime", null);
            }
        }
    }

    @Test
    public void loggedOutUserGetsTheTabWithEmptyLists() throws Exception {
        LiveFragment live = openLiveTab();
        assertTrue(live.isResumed());
        ViewPager pager = live.requireView().findViewById(R.id.view_pager);
        Fragment upcoming = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // The server refuses the call (no token): the view model posts an empty list.
        LiveViewModel.LiveData posted = AppTestSupport.waitFor(() ->
                ViewModelProviders.of(upcoming).get(LiveViewModel.class).getData().getValue());
        assertTrue(posted.getList().isEmpty());
        assertTrue(listTitles(live, 0, 0).isEmpty());
        assertEquals(View.VISIBLE, live.requireView().findViewById(R.id.tab_layout).getVisibility());
    }

    @Test
    public void pagesAndTotalComeFromTheStore() throws Exception {
        String token = server.store.issueTokens(1002).get("access_token").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "alive/app/alive/history?page=2&pageSize=1&access_token=" + token).openConnection();
        JsonObject body = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
        assertEquals(200, body.get("code").getAsInt());
        JsonObject data = body.getAsJsonObject("data");
        assertEquals(2, data.get("total").getAsInt());
        assertEquals(1, data.getAsJsonArray("content").size());
        assertEquals(2006, data.getAsJsonArray("content").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(2, data.getAsJsonArray("content").get(0).getAsJsonObject().get("living").getAsInt());
    }
}
