/*
 * Walks from the contacts tab to a friend's profile, then to that friend's chat history, where it
 * searches the history and clears it. First, one message is sent each way between users 1005 and
 * 1001, and only one of the two contains the searched word. Once the history is cleared, the
 * results on screen vanish, and a new search leaves the list hidden and empty.
 */
package com.sellelio.contact.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelio.contact.R;
import com.sellelio.contact.fragment.ContactFragment;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.kotlin.ChatHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A friend's profile opens the chat history: search it, clear it. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryActivityTest {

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
    public void searchesAndClearsTheHistoryWithAFriend() throws Exception {
        ContactTestSupport.logInIm(server, 1005, "teacher");
        // Only this first message contains the word searched for below.
        V2TIMManager.getMessageManager().send(new V2TIMMessage("1005", "1001", null, true, "今天的作业"));
        V2TIMManager.getMessageManager().send(new V2TIMMessage("1001", "1005", null, true, "明天放假"));
        ContactFragment tab = AppTestSupport.showTab("/contract/Contract");
        RecyclerView friends = tab.requireView().findViewById(R.id.contact_member_list);
        // 王老师's row: other contact tests may have made 1005 more friends in the IM stand-in
        View row = AppTestSupport.waitFor(() -> {
            // The list is laid out on each poll, because findViewHolderForAdapterPosition returns
            // null for rows that have not been laid out.
            ContactTestSupport.layOut(friends);
            for (int i = 0; i < friends.getAdapter().getItemCount(); i++) {
                View v = friends.findViewHolderForAdapterPosition(i).itemView;
                if (AppTestSupport.texts(v).contains("王老师")) return v;
            }
            return null;
        });
        row.findViewById(R.id.selectable_contact_item).performClick();
        // The profile's intent is read from the application's shadow, not an activity's, because
        // that is where this click's start is recorded.
        FriendProfileActivity profile = Robolectric.buildActivity(FriendProfileActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // tv_school fills only once the profile has loaded, and the history entry is used after
        // that.
        AppTestSupport.waitFor(() -> ((TextView) profile.findViewById(R.id.tv_school)).getText().length() > 0);
        profile.findViewById(R.id.ar_history).performClick();
        ChatHistoryActivity history = Robolectric.buildActivity(ChatHistoryActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();

        ((EditText) history.findViewById(R.id.et_name)).setText("作业");
        // pressConfirm clears the double-press guard before it clicks.
        ContactTestSupport.pressConfirm(history.findViewById(R.id.btn));
        RecyclerView found = history.findViewById(R.id.rv_history);
        // Exactly one hit is expected, because only one of the two messages contains the word.
        AppTestSupport.waitFor(() -> found.getAdapter().getItemCount() == 1);
        ContactTestSupport.layOut(found);
        assertEquals("今天的作业", ((TextView) found.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());

        ViewGroup toolbar = history.findViewById(R.id.toolbar);
        // The clear action is found among the toolbar's children by its text.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof TextView && "清空".contentEquals(((TextView) v).getText())) v.performClick();
        }
        ContactTestSupport.confirmDialog();
        // Advances the main looper by 1.1 s, so that main-thread work the clear scheduled within
        // that time runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, found.getChildCount()); // the results shown go with the history
        // A search after clearing must hide the list and leave its adapter empty.
        ContactTestSupport.pressConfirm(history.findViewById(R.id.btn));
        assertEquals(View.GONE, found.getVisibility());
        assertEquals(0, found.getAdapter().getItemCount());
    }
}
