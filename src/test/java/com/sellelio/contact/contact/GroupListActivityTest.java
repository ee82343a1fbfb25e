/*
 * Creates one Public and one Private group as user 1005. The contacts tab's count must reach 2个,
 * so it includes both groups. The group list opened from that row shows only the Public one, and
 * tapping it starts a ChatActivity titled with the group's name.
 */
package com.sellelio.contact.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelio.contact.R;
import com.sellelio.contact.chat.ChatActivity;
import com.sellelio.contact.fragment.ContactFragment;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The contacts tab's groups row opens my groups; a group opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {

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

    @Test
    public void groupsRowListsJoinedPublicGroupsAndOpensTheChat() throws Exception {
        ContactTestSupport.logInIm(server, 1005, "teacher");
        ContactTestSupport.createGroup("Public", "g71", "五年级一班");
        // This Private group counts toward the tab's total but is not listed in GroupListActivity.
        ContactTestSupport.createGroup("Private", "g71p", "私聊群");
        ContactFragment tab = AppTestSupport.showTab("/contract/Contract");
        AppTestSupport.waitFor(() -> "2个".contentEquals(((TextView) tab.requireView().findViewById(R.id.tv_contact_group_count)).getText()));

        tab.requireView().findViewById(R.id.ll_contact_group).performClick();
        // The groups row starts GroupListActivity from the tab's activity, so the intent is on
        // that activity's shadow.
        Intent opened = shadowOf(tab.requireActivity()).getNextStartedActivity();
        ActivityController<GroupListActivity> groups = Robolectric.buildActivity(GroupListActivity.class, opened).setup();
        RecyclerView list = groups.get().findViewById(R.id.rv_group_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // the group's head shows its member's name (赵老师), shortened
        assertEquals("[老师, 五年级一班]", AppTestSupport.texts(list).toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(groups.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatActivity page = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("五年级一班", ((com.sellelio.common.views.CommonToolbar) page.findViewById(R.id.toolbar)).getTitle());
        // The list activity is taken down explicitly before the test ends.
        groups.pause().stop().destroy();
    }
}
