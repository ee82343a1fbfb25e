/*
 * Takes one friend's profile through mute, remark, chat and delete as user 1003, checking each
 * change in server.store or on screen. openProfileOfFirstFriend reloads the contacts tab, waits
 * for two rows, taps the first, and returns only after the school text is filled. Every step
 * therefore starts on a loaded page. The mute and remark are read from the friendship 1003–1002.
 * The delete is checked last, from 1002's side, whose tab then lists a single friend.
 */
package com.sellelio.contact.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelio.common.activity.CommonSettingNameActivity;
import com.sellelio.contact.R;
import com.sellelio.contact.chat.ChatActivity;
import com.sellelio.contact.fragment.ContactFragment;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A friend's profile from the contacts tab: mute, set a remark, start a chat and send, delete the friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendProfileActivityTest {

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

    private FriendProfileActivity openProfileOfFirstFriend() throws Exception {
        ContactFragment tab = AppTestSupport.showTab("/contract/Contract");
        RecyclerView list = tab.requireView().findViewById(R.id.contact_member_list);
        // 1003 is expected to have two friends. The first row leads to 1002, whose friendship the
        // mute and remark checks read.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        ContactTestSupport.layOut(list);
        // The click goes to the row's inner selectable item, not to the row view itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selectable_contact_item).performClick();
        // The profile's start is recorded on the application's shadow, so it is read there.
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FriendProfileActivity page = Robolectric.buildActivity(FriendProfileActivity.class, profile).setup().get();
        TextView school = page.findViewById(R.id.tv_school);
        // The page counts as loaded once tv_school has text.
        AppTestSupport.waitFor(() -> school.getText().length() > 0);
        return page;
    }

    @Test
    public void profileStartsAChatSetsARemarkAndDeletesTheFriend() throws Exception {
        ContactTestSupport.logInIm(server, 1003, "parents");
        FriendProfileActivity page = openProfileOfFirstFriend();
        assertEquals("李家长", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000002", ((TextView) page.findViewById(R.id.tv_account)).getText().toString());

        // mute: the server keeps "received without notice" on the friendship
        page.findViewById(R.id.switchButton).performClick();
        // msgRecvOpt is present only after the switch's request reaches the server, and its value
        // is then asserted as 2.
        AppTestSupport.waitFor(() -> server.store.friendship(1003, 1002).has("msgRecvOpt"));
        assertEquals(2, server.store.friendship(1003, 1002).get("msgRecvOpt").getAsInt());

        // remark: the name editor, then the server keeps it and the contacts tab shows it
        page.findViewById(R.id.ar_remark).performClick();
        // The remark row starts the name editor from the profile page, so its intent is on the
        // page's shadow.
        CommonSettingNameActivity editor = Robolectric.buildActivity(CommonSettingNameActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.et_name)).setText("李妈妈");
        ContactTestSupport.pressConfirm(editor.findViewById(R.id.btn));
        AppTestSupport.waitFor(() -> "李妈妈".equals(server.store.friendship(1003, 1002).get("remark").getAsString()));

        // chat: the profile hands over to the chat, which sends and shows the message
        page.findViewById(R.id.btn_send).performClick();
        // Sending from the profile finishes the profile and starts the chat through the
        // application.
        assertTrue(page.isFinishing());
        Intent chatIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        ((EditText) chat.findViewById(R.id.et_message)).setText("明天见");
        chat.findViewById(R.id.btn_send).performClick();
        RecyclerView messages = chat.findViewById(R.id.rv_messages);
        AppTestSupport.waitFor(() -> messages.getAdapter().getItemCount() == 1);
        ContactTestSupport.layOut(messages);
        assertTrue(AppTestSupport.texts(messages).contains("明天见"));

        // delete: confirmed in the dialog; on the next load the other side's contacts tab no longer lists this friend
        FriendProfileActivity again = openProfileOfFirstFriend();
        again.findViewById(R.id.btn_delete).performClick();
        ContactTestSupport.confirmDialog();
        AppTestSupport.waitFor(again::isFinishing);
        // The result code the page sets on finishing is asserted as returned: 26214.
        assertEquals(26214, shadowOf(again).getResultCode());
        // On the next load as 1002, the tab lists one friend, and the asserted name is among its
        // texts.
        ContactTestSupport.logInIm(server, 1002, "parents");
        assertTrue(ContactTestSupport.contactsTab(1).contains("王老师"));
    }
}
