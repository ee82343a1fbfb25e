/*
 * Robolectric tests of scheduling a meeting as teacher 1001: the chooser's meeting card leads to
 * CreateMeetingLiveActivity, whose password meeting is checked in the stub server's store and then
 * on ShareMeetingLiveActivity. A scheduled meeting without a start time is refused. Both meeting
 * forms load the same expert labels from the server. As in the course test, setUp counts the
 * seeded rooms and tearDown trims any added after them.
 */
package com.sellelio.live.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.live.R;
import com.sellelio.live.bean.meeting.CreateMeetingRep;
import com.sellelio.live.ui.common.SelectCreateTypeActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Scheduling a password meeting: the type chooser's meeting card, the form, then the meeting share screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateMeetingLiveActivityTest {

    private StubServer server;
    /**
     * Kept in a field so tearDown can destroy the chooser the first test opens; other tests leave
     * it null.
     */
    private ActivityController<SelectCreateTypeActivity> chooser;
    /**
     * Room count before the test; rooms from this index on were added by it.
     */
    private int seeded;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        synchronized (server.store) {
            seeded = server.store.liveRooms.size();
        }
        AppTestSupport.resetRouter();
    }

    @After
    public void tearDown() {
        if (chooser != null) chooser.destroy();
        synchronized (server.store) {
            while (server.store.liveRooms.size() > seeded) server.store.liveRooms.remove(seeded);
        }
    }

    @Test
    public void teacherSchedulesAPasswordMeeting() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        MmkvHelper.getInstance().putString("USER_NAME", "王老师"); // the nickname login stores; the form shows it as the speaker
        chooser = Robolectric.buildActivity(SelectCreateTypeActivity.class).setup();
        // car1 is the meeting card; the course test uses car2.
        chooser.get().findViewById(R.id.car1).performClick();
        Intent form = AppTestSupport.waitFor(() -> shadowOf(chooser.get()).getNextStartedActivity());
        Activity create = Robolectric.buildActivity(CreateMeetingLiveActivity.class, form).setup().get();
        ((EditText) create.findViewById(R.id.et_course_name)).setText("期中质量分析会");
        // Ticking the password box is what makes the secret below part of the request.
        create.findViewById(R.id.ck_pass).performClick();
        ((EditText) create.findViewById(R.id.et_check_pass)).setText("2468");
        create.findViewById(R.id.btn_next).performClick();

        Intent share = AppTestSupport.waitFor(() -> shadowOf(create).getNextStartedActivity());
        assertEquals(ShareMeetingLiveActivity.class.getName(), share.getComponent().getClassName());
        // The meeting arrives under the same "liveAddRep" key as a course, but as a
        // CreateMeetingRep.
        CreateMeetingRep room = (CreateMeetingRep) share.getSerializableExtra("liveAddRep");
        JsonObject stored;
        synchronized (server.store) {
            stored = server.store.liveRooms.get(server.store.liveRooms.size() - 1);
        }
        assertEquals(room.getId(), stored.get("id").getAsInt());
        // Stored as a meeting, with the nickname saved above as the teacher and the entered
        // password as its secret; unlike a course, it is not open.
        assertEquals("meeting", stored.get("roomType").getAsString());
        assertEquals("王老师", stored.get("teacherName").getAsString());
        assertEquals("2468", stored.get("secret").getAsString());
        assertFalse(stored.get("open").getAsBoolean());
        Activity shown = Robolectric.buildActivity(ShareMeetingLiveActivity.class, share).setup().get();
        assertTrue(AppTestSupport.texts(shown.getWindow().getDecorView()).contains("立即进入直播"));
    }

    @Test
    public void aScheduledMeetingWithNoStartTimeIsRefused() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        MmkvHelper.getInstance().putString("USER_NAME", "王老师");
        CreateMeetingLiveActivity create = Robolectric.buildActivity(CreateMeetingLiveActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_course_name)).setText("期中质量分析会");
        ((RadioButton) create.findViewById(R.id.rb_time2)).setChecked(true); // the time picker left without a pick
        create.findViewById(R.id.btn_next).performClick();
        // The form is refused with a dialog, as the course form is.
        AlertDialog refused = AppTestSupport.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("请选择开始时间", shadowOf(refused).getMessage().toString());
    }

    @Test
    public void freshFormsOfferTheServersExpertLabels() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        CreateMeetingLiveActivity create = Robolectric.buildActivity(CreateMeetingLiveActivity.class).setup().get();
        // Both the full and the fast meeting forms are opened, since each loads the labels by
        // itself.
        FastCreateMeetingLiveActivity fast = Robolectric.buildActivity(FastCreateMeetingLiveActivity.class).setup().get();
        List<String> seeded = Arrays.asList("主讲专家", "主持人"); // the labels the school's seeded rooms use
        // The labels arrive asynchronously, so the lists are compared repeatedly until both match;
        // this local list shadows the room-count field of the same name.
        AppTestSupport.waitFor(() -> create.getExpertLabelList().equals(seeded) && fast.getExpertLabelList().equals(seeded));
    }
}
