/*
 * Forwards a group message to a friend and checks that it arrives in that friend's one-to-one
 * chat. openChat builds a ChatActivity directly from a ChatInfo extra. It is used both to send in
 * the group as 1004 and, after switching to 1001, to read the chat with 1004. The steps run in a
 * fixed order: send, long-press the sent row, pick the only friend, confirm, then switch users and
 * read.
 */
package com.sellelio.contact.contact;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelio.contact.R;
import com.sellelio.contact.chat.ChatActivity;
import com.sellelio.contact.menu.TranslateFriendsActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contact jobs beyond the first ones: forwarding a message. */
@RunWith(RobolectricTestRunner.class)
public class ContactMoreJobsTest {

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
     * type is a V2TIMConversation constant (group or C2C), and the id also serves as the chat's
     * name.
     */
    private static ChatActivity openChat(int type, String id) throws Exception {
        ChatInfo info = new ChatInfo();
        info.setType(type);
        info.setId(id);
        info.setChatName(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatInfo", info);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** A long press on a group chat's message forwards it to a friend, who sees it in their chat. */
    @Test
    public void aMessageIsForwardedToAFriend() throws Exception {
        // users and a group no other contact test uses: the IM stand-in keeps its users' messages between tests
        ContactTestSupport.logInIm(server, 1004, "parents");
        ContactTestSupport.createGroup("Public", "forward1", "三班家长群");
        ChatActivity chat = openChat(V2TIMConversation.V2TIM_GROUP, "forward1");
        ((EditText) chat.findViewById(R.id.et_message)).setText("明天见");
        chat.findViewById(R.id.btn_send).performClick();
        RecyclerView messages = chat.findViewById(R.id.rv_messages);
        // Waits until the sent message is the only row.
        AppTestSupport.waitFor(() -> messages.getAdapter().getItemCount() == 1);
        ContactTestSupport.layOut(messages);
        // Row views exist only after layOut. The long press starts the forward screen, which is
        // read from the chat's shadow.
        messages.findViewHolderForAdapterPosition(0).itemView.performLongClick();

        TranslateFriendsActivity forward = Robolectric.buildActivity(TranslateFriendsActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // The contact list view is fetched inside the wait, because it may not exist until the
        // forward screen has loaded.
        ContactListView friends = AppTestSupport.waitFor(() -> forward.findViewById(R.id.mContactListView));
        // The cast shows that the rows live in the list view's first child, a RecyclerView.
        RecyclerView rows = (RecyclerView) friends.getChildAt(0);
        // 1004 is expected to have exactly one friend to forward to.
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        ContactTestSupport.layOut(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selectable_contact_item).performClick();
        // The confirm control is a container, and its inner btn takes the click.
        ContactTestSupport.pressConfirm(forward.findViewById(R.id.btn_confirm).findViewById(R.id.btn));
        assertTrue(forward.isFinishing());

        // Switches to the receiver, 1001, whose chat with 1004 should now hold the forwarded text.
        ContactTestSupport.logInIm(server, 1001, "parents");
        RecyclerView received = openChat(V2TIMConversation.V2TIM_C2C, "1004").findViewById(R.id.rv_messages);
        AppTestSupport.waitFor(() -> received.getAdapter().getItemCount() == 1);
        ContactTestSupport.layOut(received);
        assertTrue(AppTestSupport.texts(received).contains("明天见"));
    }
}
