/*
 * Checks that a teacher whose phone matches records at two schools, and who picks the second row
 * in the school dialog, ends up certified under that school's record only. setUp takes deep copies
 * of user 1006 and of every schoolTeachers record while holding the store's lock, and tearDown
 * writes those copies back by position. The test logs in, stores a refresh token, opens the screen
 * and taps the teacher choice. It then waits for the dialog tagged "multiTeacherDialog", picks row
 * 1, confirms, and reads the store once the screen finishes.
 */
package com.sellelio.my.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.my.R;
import com.sellelio.my.ui.auth.view.ChoicesSchoolDialogFragment;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The ChoicesAuth variant: a teacher certifies as one of the school records found for the phone. */
@RunWith(RobolectricTestRunner.class)
public class ChoicesAuthActivityTest {

    /**
     * The shared stub server from AppTestSupport.server(), which is started once and reused by
     * every test class.
     */
    private StubServer server;
    private JsonObject teacher;
    /**
     * Copies of the seeded school records, kept in list order so tearDown can put each one back at
     * the same index.
     */
    private final List<JsonObject> records = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        // The store's lists are read and changed under its lock because the server's request
        // threads use the same objects.
        synchronized (server.store) {
            // deepCopy keeps the saved state apart from the live objects that the certify request
            // changes.
            teacher = server.store.userById(1006).deepCopy();
            for (JsonObject t : server.store.schoolTeachers) records.add(t.deepCopy());
        }
    }

    /** Puts back the teacher and the school records as seeded, for the tests that follow. */
    @After
    public void tearDown() throws Exception {
        synchronized (server.store) {
            // indexOf finds the live user's position, and set swaps the seeded copy in at that
            // position.
            server.store.users.set(server.store.users.indexOf(server.store.userById(1006)), teacher);
            // Restoring by index relies on the test leaving the list's size and order as they were
            // seeded.
            for (int i = 0; i < records.size(); i++) server.store.schoolTeachers.set(i, records.get(i));
        }
    }

    @Test
    public void teacherListedByTwoSchoolsCertifiesAsTheOnePicked() throws Exception {
        AppTestSupport.logIn(1006, "teacher");
        synchronized (server.store) {
            // logIn stores only the access token and profile, so a refresh token issued for the
            // same user is added here.
            MmkvHelper.getInstance().putString("refresh_token", server.store.issueTokens(1006).get("refresh_token").getAsString());
        }
        ChoicesAuthActivity screen = Robolectric.buildActivity(ChoicesAuthActivity.class).setup().get();
        screen.findViewById(R.id.tv_teacher).performClick();

        // waitFor keeps idling the main looper and looking the dialog up by its tag until it is
        // attached, or fails after thirty seconds.
        ChoicesSchoolDialogFragment schools = AppTestSupport.waitFor(() -> (ChoicesSchoolDialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("multiTeacherDialog"));
        // The dialog's view is null until the fragment has created it, so null keeps the wait
        // going.
        RecyclerView list = AppTestSupport.waitFor(() -> schools.getView() == null ? null : schools.getView().findViewById(R.id.rv_list));
        // Row 1 is the second entry, and the assertions below expect it to be the record with id
        // 62 at school 12.
        AppTestSupport.row(list, 1).performClick();
        // btn_right is an included layout, and its inner tv_btn is the view that takes the click.
        schools.requireView().findViewById(R.id.btn_right).findViewById(R.id.tv_btn).performClick();

        AppTestSupport.waitFor(screen::isFinishing);
        JsonObject user = server.store.userById(1006);
        assertTrue(user.get("authenticate").getAsBoolean());
        assertEquals(12, user.get("schoolId").getAsInt());
        // Only the picked record is certified, while the other record for the same teacher stays
        // false.
        assertTrue(server.store.findByField(server.store.schoolTeachers, "id", "62").get("authenticate").getAsBoolean());
        assertFalse(server.store.findByField(server.store.schoolTeachers, "id", "61").get("authenticate").getAsBoolean());
    }
}
