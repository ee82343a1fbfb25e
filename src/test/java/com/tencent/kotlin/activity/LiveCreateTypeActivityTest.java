/*
 * Quick-creates a live course and checks that the caller's callback receives the new room's id and
 * type. setUp records how many rooms are seeded, and tearDown removes any added after that count.
 * The test starts the chooser through startLiveCreate, taps car2, and fills and submits the
 * FastCreateLiveActivity form the chooser started for a result. It then passes the form's result
 * back to the chooser by hand and compares the callback's values with the room stored last.
 */
package com.tencent.kotlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sellelio.live.R;
import com.sellelio.live.ui.course.FastCreateLiveActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Quick-creating a live course: the type chooser opens the short form for a result and hands the new room's id and type to its caller. */
@RunWith(RobolectricTestRunner.class)
public class LiveCreateTypeActivityTest {

    private StubServer server;
    /**
     * The number of rooms seeded before the test; rooms at this index and above were added by the
     * test.
     */
    private int seeded;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        synchronized (server.store) {
            seeded = server.store.liveRooms.size();
        }
    }

    @After
    public void tearDown() {
        // Removing at index seeded repeatedly drops every room appended after setUp, provided the
        // test only appends.
        synchronized (server.store) {
            while (server.store.liveRooms.size() > seeded) server.store.liveRooms.remove(seeded);
        }
    }

    @Test
    public void quickCreatedCourseIsHandedBackWithItsIdAndType() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        // The callback's id goes into got[0] and its type into got[1]; an array is used because
        // the lambda cannot assign a local variable.
        int[] got = new int[2];
        LiveCreateTypeActivity.Companion.startLiveCreate((id, type) -> {
            got[0] = id;
            got[1] = type;
            return true;
        });
        // startLiveCreate starts the chooser from the application, so the intent is read from the
        // application's shadow.
        Intent chooserIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<LiveCreateTypeActivity> chooser = Robolectric.buildActivity(LiveCreateTypeActivity.class, chooserIntent).setup();
        chooser.get().findViewById(R.id.car2).performClick();
        // The form is expected as a request for a result from the chooser, and its intent is
        // reused when the result is delivered.
        Intent form = AppTestSupport.waitFor(() -> shadowOf(chooser.get()).getNextStartedActivityForResult()).intent;
        assertEquals(FastCreateLiveActivity.class.getName(), form.getComponent().getClassName());
        FastCreateLiveActivity create = Robolectric.buildActivity(FastCreateLiveActivity.class, form).setup().get();
        ((EditText) create.findViewById(R.id.et_course_name)).setText("课后答疑");
        create.findViewById(R.id.btn_next).performClick();
        // The form finishes once its create request has answered, and by then its result code and
        // intent are set.
        AppTestSupport.waitFor(create::isFinishing);

        // Robolectric does not carry results between activities built by hand, so the form's
        // result is handed to the chooser here.
        shadowOf(chooser.get()).receiveResult(form, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        int stored;
        synchronized (server.store) {
            // The newest room is the last in the list, which is the one the form just created.
            stored = server.store.liveRooms.get(server.store.liveRooms.size() - 1).get("id").getAsInt();
        }
        assertEquals(stored, got[0]);
        // Choosing car2 is expected to hand back type 1.
        assertEquals(1, got[1]);
        assertTrue(chooser.get().isFinishing());
    }
}
