/*
 * Covers new friends from both ends: asking, and answering a friend or group request. The helpers
 * build on one another. openNewFriends logs in and opens the screen from the contacts tab.
 * onlyRequest waits for exactly one request and checks its row texts. openRequest taps that row.
 * ask runs the whole search-and-request flow and waits for a given toast. Each test logs in as
 * several seeded users in turn, because a request is made by one user and seen by another.
 */
package com.sellelio.contact.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelio.contact.R;
import com.sellelio.contact.fragment.ContactFragment;
import com.sellelio.contact.friend.AddFriendReqActivity;
import com.sellelio.contact.menu.AddMoreActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** New friends from the contacts tab: search a phone and ask; the other side accepts, or a group's owner checks a request to join. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendActivityTest {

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

    private NewFriendActivity openNewFriends(int userId) {
        // Logs in on every call, so the screen always reflects the user passed in.
        ContactTestSupport.logInIm(server, userId, "teacher");
        ContactFragment tab = AppTestSupport.showTab("/contract/Contract");
        tab.requireView().findViewById(R.id.ll_contact_new_friend).performClick();
        return Robolectric.buildActivity(NewFriendActivity.class, shadowOf(tab.requireActivity()).getNextStartedActivity()).setup().get();
    }

    /** The new friends of the user, once they list one request, which shows these texts. */
    private ListView onlyRequest(int userId, String texts) throws Exception {
        ListView list = openNewFriends(userId).findViewById(R.id.new_friend_list);
        // The adapter is checked for null before counting, since the list may not have one yet.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ContactTestSupport.layOut(list);
        // The row's texts are compared in order, rendered as a list string such as [a, b].
        assertEquals(texts, AppTestSupport.texts(list.getChildAt(0)).toString());
        return list;
    }

    /** Taps the request listed: its page. */
    private static FriendProfileActivity openRequest(ListView list) {
        // Taps the first row, which is the only one onlyRequest allows.
        list.getChildAt(0).performClick();
        return Robolectric.buildActivity(FriendProfileActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** From the new friends' "添加": search the phone, send the request; the toast tells the IM result. */
    private void ask(int userId, String phone, String expectedToast) throws Exception {
        NewFriendActivity friends = openNewFriends(userId);
        ((ViewGroup) friends.findViewById(R.id.new_friend_titlebar)).getChildAt(2).performClick();
        AddMoreActivity search = Robolectric.buildActivity(AddMoreActivity.class, shadowOf(friends).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(phone);
        search.findViewById(R.id.btn_search).performClick();
        // The request page starts only after the phone lookup, so the wait polls for its intent.
        Intent request = AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AddFriendReqActivity ask = Robolectric.buildActivity(AddFriendReqActivity.class, request).setup().get();
        // The found user's name is checked before the request is sent.
        assertEquals("张家长", ((TextView) ask.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) ask.findViewById(R.id.tv_msg)).setText("我是陈老师");
        ContactTestSupport.pressConfirm(ask.findViewById(R.id.btn));
        // The toast text is what the IM request returned, so each call waits for the toast it
        // expects.
        AppTestSupport.waitFor(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchAPhoneAndAskShowsTheImResult() throws Exception {
        // The first ask from 1004 gets one toast. After 1003 blocks 1004, the same ask must get
        // the other toast.
        ask(1004, "13800000003", "等待好友审核同意");
        ContactTestSupport.logInIm(server, 1003, "parents");
        V2TIMManager.getFriendshipManager().addToBlackList(Collections.singletonList("1004"), new ContactTestSupport.Answer<>());
        ask(1004, "13800000003", "您已被被对方设置为黑名单");
    }

    @Test
    public void theOtherSideAcceptsAndBothAreFriends() throws Exception {
        ContactTestSupport.logInIm(server, 1006, "teacher");
        // 1006 asks 1005, so 1005's screen lists this one request with the action 查看.
        V2TIMManager.getFriendshipManager().addFriend(new com.tencent.imsdk.v2.V2TIMFriendAddApplication("1005"), new ContactTestSupport.Answer<>());
        ListView list = onlyRequest(1005, "[刘老师, 查看]");
        FriendProfileActivity profile = openRequest(list);
        AppTestSupport.waitFor(() -> ((TextView) profile.findViewById(R.id.tv_account)).getText().length() > 0);
        // Accepting on the profile finishes it, and the request row's action text then changes.
        ContactTestSupport.pressConfirm(profile.findViewById(R.id.btn));
        AppTestSupport.waitFor(profile::isFinishing);
        // Laid out again so that the row shows its updated text.
        ContactTestSupport.layOut(list);
        assertEquals("[刘老师, 已处理]", AppTestSupport.texts(list.getChildAt(0)).toString());

        // on the next load the asker's contacts tab lists the new friend
        ContactTestSupport.logInIm(server, 1006, "teacher");
        assertTrue(ContactTestSupport.contactsTab(1).contains("赵老师"));
    }

    @Test
    public void aGroupRequestShowsTheGroupOnItsVerifyPage() throws Exception {
        ContactTestSupport.logInIm(server, 1002, "parents");
        // 1002 owns group g74, so the join request from 1003 appears on 1002's new friends screen
        // along with its message.
        ContactTestSupport.createGroup("Public", "g74", "二年级家长群");
        ContactTestSupport.logInIm(server, 1003, "parents");
        V2TIMManager.getInstance().joinGroup("g74", "我是张家长", new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        ListView requests = onlyRequest(1002, "[张家长, 我是张家长, 查看]");
        assertEquals(View.VISIBLE, requests.getVisibility());
        FriendProfileActivity verify = openRequest(requests);
        // On a group request's verify page, tv_school shows the owner's name, tv_name the group
        // name and tv_account the group id.
        TextView owner = verify.findViewById(R.id.tv_school);
        AppTestSupport.waitFor(() -> owner.getText().length() > 0);
        assertEquals("李家长", owner.getText().toString());
        assertEquals("二年级家长群", ((TextView) verify.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("g74", ((TextView) verify.findViewById(R.id.tv_account)).getText().toString());
    }
}
