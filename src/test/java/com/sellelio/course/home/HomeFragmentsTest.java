package com.sellelio.course.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.course.R;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The first tab of the main screen (routes /home/Home and /home/StudentHome): the teacher/guest home and the student home, filled from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentsTest {

    private StubServer server;
    private ActivityController<FragmentActivity> controller;
    private Fragment home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Builds the tab's fragment through its route, as MainActivity does, and shows it the way
     * MainActivity's pager shows its current page (visible to the user, in a container).
     */
    private View homePage(String route) throws Exception {
        home = (Fragment) ARouter.getInstance().build(route).navigation();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        home.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return home.requireView();
    }

    private void logIn(int userId, String identify) {
        String token;
        synchronized (server.store) {
            token = server.store.issueTokens(userId).get("access_token").getAsString();
            MmkvHelper.getInstance().putString("USER_INFO", server.store.profile(userId).toString());
        }
        MmkvHelper.getInstance().putString("access_token", token);
        MmkvHelper.getInstance().putString("identify", identify);
    }

    private static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    private static List<String> row(RecyclerView list, int position) {
        return texts(list.findViewHolderForAdapterPosition(position).itemView, new ArrayList<>());
    }

    private void showsTeacherHome(View page) throws Exception {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        ViewPager banners = page.findViewById(R.id.view_pager_home);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3 && banners.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("首页", ((TextView) page.findViewById(R.id.tv_center)).getText().toString());
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.ll_blue_ractangles)).getChildCount());
        // popularId order, capped at three: course 301, plan 401, course 302 (the teacher, fourth, is not shown)
        assertTrue(row(list, 0).contains("三年级数学思维训练"));
        assertTrue(row(list, 0).contains("免费"));
        assertTrue(row(list, 0).contains("课时：12节"));
        assertTrue(row(list, 1).contains("《分数的初步认识》教案"));
        assertTrue(row(list, 2).contains("小学英语自然拼读"));
        assertTrue(row(list, 2).contains("￥29.9"));
        List<String> all = texts(page, new ArrayList<>());
        assertTrue(all.contains("共享课程"));
        assertTrue(all.contains("好课e选"));
    }

    @Test
    public void loggedOutGuestSeesTeacherHome() throws Exception {
        MmkvHelper.getInstance().putString("access_token", "");
        View page = homePage("/home/Home");
        showsTeacherHome(page);
    }

    @Test
    public void loggedInTeacherSeesTeacherHome() throws Exception {
        logIn(1001, "teacher");
        showsTeacherHome(homePage("/home/Home"));
    }

    @Test
    public void studentSeesPublishedPopularParentClassesNewestFirst() throws Exception {
        logIn(1002, "student");
        View page = homePage("/home/StudentHome");
        RecyclerView list = page.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) page.findViewById(R.id.view_pager_home)).getAdapter().getCount());
        // 602 (three covers, video), 601 (one cover, article), 603 (no cover); 604 is a draft, 605 not popular
        assertTrue(row(list, 0).contains("小学生时间管理三步法"));
        assertTrue(row(list, 0).contains("56观看"));
        assertTrue(row(list, 1).contains("如何培养孩子的阅读习惯"));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_video_icon).getVisibility());
        assertTrue(row(list, 2).contains("家校沟通小贴士"));
        assertTrue(texts(page, new ArrayList<>()).contains("作业"));
    }

    @Test
    public void newRecommendationShowsAfterPullToRefresh() throws Exception {
        MmkvHelper.getInstance().putString("access_token", "");
        View page = homePage("/home/Home");
        RecyclerView list = page.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        JsonObject first = new JsonParser()
                .parse("{\"popularId\":0,\"popularType\":\"1\",\"sourceId\":\"302\"}").getAsJsonObject();
        synchronized (server.store) {
            server.store.popularRecommends.add(first);
        }
        try {
            ((HomeTeacherFragment) home).onRefresh((SmartRefreshLayout) page.findViewById(R.id.smart_refresh_layout));
            AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                    && row(list, 0).contains("小学英语自然拼读"));
        } finally {
            synchronized (server.store) {
                server.store.popularRecommends.remove(first);
            }
        }
    }
}
