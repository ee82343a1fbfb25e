/*
 * Drives the contacts tab under Robolectric against the StubServer. Each test logs in or not
 * through AppTestSupport, shows the tab by its route, then polls the RecyclerView until the
 * asynchronous answers have changed it before checking the rows. setUp takes the shared server and
 * resets the router before every test, and tearDown closes the host so each test starts from a
 * newly shown tab. The rows helper forces a layout so that every adapter position has a view
 * holder before their texts are read. Tests that depend on or change shared friend data set it up
 * first or restore it in a finally block.
 */
package com.sellelio.contact.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.sellelio.contact.R;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.v2.V2TIMFriendshipManager;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The contacts tab (/contract/Contract): the friends from the server by letter, the joined-group count, search. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    /**
     * Shared server whose store holds the users, friendships and remarks the tab loads; tests also
     * change it directly or through AppTestSupport.callAs.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.closeHost();
    }

    /**
     * Logs user 1001 into the app session and also into the IM SDK with a signature from the
     * server store. The tests that expect friends use this helper, not AppTestSupport.logIn alone.
     */
    private void logInTeacher() {
        AppTestSupport.logIn(1001, "teacher");
        TIMManager.getInstance().login("1001", server.store.imUserSign(1001), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // An IM login error fails the test with the SDK's description.
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /** The rows' names and role labels in list order, e.g. "陈老师/教师". */
    private static List<String> rows(RecyclerView list) {
        // Runs pending main-thread work so the adapter has taken its latest data before the layout
        // pass.
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at a fixed exact size creates the view holders, and without
        // this findViewHolderForAdapterPosition returns null. A height of 4000 gives the up to
        // four rows these tests expect room to be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every position up to getItemCount must have a bound holder at this point, so the
            // loop reads only rows that fit in the laid-out height.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Joins each row's name view and role label with a slash, so the lists compared in the
            // tests read as name/role.
            rows.add(((TextView) row.findViewById(R.id.tvCity)).getText() + "/" + ((TextView) row.findViewById(R.id.roleLabel)).getText());
        }
        return rows;
    }

    @Test
    public void loggedOutShowsTheTabWithNoFriends() throws Exception {
        // No login happens in this test, so the tab loads with no session.
        ContactFragment page = AppTestSupport.showTab("/contract/Contract");
        View root = page.requireView();
        RecyclerView list = root.findViewById(R.id.contact_member_list);
        assertEquals("通讯录", ((TextView) root.findViewById(R.id.tv_contact_title)).getText().toString());
        // A fixed sleep is used, not waitFor, because an empty list is also the state before
        // loading. A poll for zero would pass at once, before any load could add rows.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aTeacherWithNoFriendsSeesTheListLoaded() throws Exception {
        V2TIMFriendshipManager im = V2TIMManager.getFriendshipManager();
        // First drops 1006 from each friend's own map, then clears 1006's map. The keys must be
        // read before the clear, or the other side of each friendship would be left behind.
        for (String friend : im.friendsOf("1006").keySet()) im.friendsOf(friend).remove("1006");
        im.friendsOf("1006").clear(); // another test may have befriended 1006
        AppTestSupport.logIn(1006, "teacher");
        View root = ((ContactFragment) AppTestSupport.showTab("/contract/Contract")).requireView();
        // The loading bar turning GONE marks the load as done, so the zero count checked next is
        // the loaded result and not the empty start.
        AppTestSupport.waitFor(() -> root.findViewById(R.id.contact_loading_bar).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.contact_member_list)).getAdapter().getItemCount());
    }

    @Test
    public void teacherSeesFriendsByLetterAndSearchesThem() throws Exception {
        logInTeacher();
        ContactFragment page = AppTestSupport.showTab("/contract/Contract");
        View root = page.requireView();
        RecyclerView list = root.findViewById(R.id.contact_member_list);

        // Waits for all four friends. The loading bar is checked afterwards and must be hidden by
        // the time the list is filled.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, root.findViewById(R.id.contact_loading_bar).getVisibility());
        // 陈 C, 小明妈妈 (remark of 李家长) X, 张 Z, 赵 Z
        assertEquals(Arrays.asList("陈老师/教师", "小明妈妈/家长", "张家长/家长", "赵老师/教师"), rows(list));
        // User 1001 has joined no groups, so the count label shows zero.
        assertEquals("0个", ((TextView) root.findViewById(R.id.tv_contact_group_count)).getText().toString());

        ((EditText) root.findViewById(R.id.et_contact_search)).setText("老师");
        // The search text filters by name. Only the two names containing 老师 stay, and they keep
        // their letter order.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("陈老师/教师", "赵老师/教师"), rows(list));

        ((EditText) root.findViewById(R.id.et_contact_search)).setText("");
        // Clearing the search brings back the full list, including the row shown under its remark.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(rows(list).contains("小明妈妈/家长"));
    }

    @Test
    public void aRemarkGivenElsewhereShowsWhenTheTabShowsAgainOnce() throws Exception {
        logInTeacher();
        ContactFragment page = AppTestSupport.showTab("/contract/Contract");
        RecyclerView list = page.requireView().findViewById(R.id.contact_member_list);
        // The first load must finish before the remark changes, so only a later reload can show
        // the new name.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Sets the remark for member 1002 on the server as user 1001, the way the friend's profile
        // screen would.
        AppTestSupport.callAs(1001, "POST", "user/chat/member/modifyRemark", "{\"memberId\":1002,\"remark\":\"李妈妈\"}");
        try {
            page.onResume(); // back from the friend's profile, and again at once: the two loads overlap
            page.onResume();
            // OkGo's OkHttp dispatcher counts the calls that are running and waiting. When both
            // counts are zero, both overlapping loads have ended.
            okhttp3.Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
            AppTestSupport.waitFor(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle(); // the last answer, posted before its call ended
            // Exactly four rows with the new remark in place: whichever answer came last, the
            // friend appears once under the changed name and no row is doubled.
            assertEquals(Arrays.asList("陈老师/教师", "李妈妈/家长", "张家长/家长", "赵老师/教师"), rows(list));
        } finally {
            // Puts the earlier remark back even when an assertion fails, because the other tests
            // in this class expect it.
            AppTestSupport.callAs(1001, "POST", "user/chat/member/modifyRemark", "{\"memberId\":1002,\"remark\":\"小明妈妈\"}");
        }
    }
}
