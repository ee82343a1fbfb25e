/*
 * Shows the home tab for a guest, a teacher and a student under Robolectric and waits for the
 * recommendations and banners the StubServer returns before checking the rows. homePage keeps the
 * shown fragment in a field so a test can call its refresh handler directly. showsTeacherHome
 * holds the checks shared by the guest and teacher cases. A test that adds server data takes the
 * store's lock and removes the data again in a finally block.
 */
package com.sellelio.course.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The first tab of the main screen (routes /home/Home and /home/StudentHome): the teacher/guest home and the student home, filled from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentsTest {

    private StubServer server;
    /**
     * Fragment last shown by homePage. newRecommendationShowsAfterPullToRefresh casts it to
     * HomeTeacherFragment to call onRefresh.
     */
    private Fragment home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.closeHost();
    }

    private View homePage(String route) {
        home = AppTestSupport.showTab(route);
        return home.requireView();
    }

    private static List<String> row(RecyclerView list, int position) {
        // Texts of the row at this position. The holder must already exist, which is why callers
        // wait and idle the looper first.
        return AppTestSupport.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private void showsTeacherHome(View page) throws Exception {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        ViewPager banners = page.findViewById(R.id.view_pager_home);
        // The list and the banners are each filled when an answer arrives, so the wait covers
        // both, because either may come later.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3 && banners.getAdapter() != null);
        // Idles the main looper so that banner indicator views and row bindings posted after the
        // answers are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("首页", ((TextView) page.findViewById(R.id.tv_center)).getText().toString());
        // Three banners, and the ll_blue_ractangles row holds one indicator per banner.
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.ll_blue_ractangles)).getChildCount());
        // popularId order, capped at three: course 301, plan 401, course 302 (the teacher, fourth, is not shown)
        assertTrue(row(list, 0).contains("三年级数学思维训练"));
        assertTrue(row(list, 0).contains("免费"));
        assertTrue(row(list, 0).contains("课时：12节"));
        assertTrue(row(list, 1).contains("《分数的初步认识》教案"));
        assertTrue(row(list, 2).contains("小学英语自然拼读"));
        assertTrue(row(list, 2).contains("￥29.9"));
        // These labels come from the page's own entries, outside the list.
        List<String> all = AppTestSupport.texts(page);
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
        AppTestSupport.logIn(1001, "teacher");
        showsTeacherHome(homePage("/home/Home"));
    }

    @Test
    public void studentSeesPublishedPopularParentClassesNewestFirst() throws Exception {
        AppTestSupport.logIn(1002, "student");
        // The student home is its own route, and its list shows parent classes rather than
        // courses.
        View page = homePage("/home/StudentHome");
        RecyclerView list = page.findViewById(R.id.recycler_view);
        ViewPager banners = page.findViewById(R.id.view_pager_home);
        // Same double wait as on the teacher home: the rows and the banner adapter may arrive in
        // either order.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3 && banners.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, banners.getAdapter().getCount());
        // 602 (three covers, video), 601 (one cover, article), 603 (no cover); 604 is a draft, 605 not popular
        assertTrue(row(list, 0).contains("小学生时间管理三步法"));
        assertTrue(row(list, 0).contains("56观看"));
        // The price view is looked up by id because the test checks its visibility as well as its
        // text.
        TextView price = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_price);
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals("￥30", price.getText().toString());
        assertTrue(row(list, 1).contains("如何培养孩子的阅读习惯"));
        // The second row is an article, so its video icon is hidden.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_video_icon).getVisibility());
        assertTrue(row(list, 2).contains("家校沟通小贴士"));
        assertTrue(AppTestSupport.texts(page).contains("作业"));
    }

    @Test
    public void newRecommendationShowsAfterPullToRefresh() throws Exception {
        MmkvHelper.getInstance().putString("access_token", "");
        View page = homePage("/home/Home");
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The first load has to finish before the new entry goes in. Otherwise that load might
        // already include the entry, and the refresh would prove nothing.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A new recommendation that points at source 302 with popularId 0 is appended to the
        // store's list.
        JsonObject first = new JsonParser()
                .parse("{\"popularId\":0,\"popularType\":\"1\",\"sourceId\":\"302\"}").getAsJsonObject();
        // The server answers on another thread, so every change to the store holds the store's
        // lock.
        synchronized (server.store) {
            server.store.popularRecommends.add(first);
        }
        try {
            ((HomeTeacherFragment) home).onRefresh((SmartRefreshLayout) page.findViewById(R.id.smart_refresh_layout));
            // Passes only when the refreshed list shows 302's title in the first row, which the
            // data fetched again after onRefresh has to provide.
            AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                    && row(list, 0).contains("小学英语自然拼读"));
        } finally {
            // Removes the entry even if the wait fails, so later tests see the original
            // recommendations.
            synchronized (server.store) {
                server.store.popularRecommends.remove(first);
            }
        }
    }
}
