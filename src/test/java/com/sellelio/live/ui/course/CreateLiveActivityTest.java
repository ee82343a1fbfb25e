/*
 * Robolectric tests of scheduling a live course as teacher 1001: from the Live tab's button
 * through the type chooser to CreateLiveActivity, covering form validation, the cover upload and
 * the share screen, with results checked in the stub server's store. setUp records how many rooms
 * the store holds before the test. tearDown removes every room added after that count, so a course
 * created here does not show up in later tests.
 */
package com.sellelio.live.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sellelio.live.LiveFragment;
import com.sellelio.live.R;
import com.sellelio.live.bean.LiveAddRep;
import com.sellelio.live.ui.common.SelectCreateTypeActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Scheduling a live course from the Live tab's button: type, form, cover upload, then the share screen and its WeChat share. */
@RunWith(RobolectricTestRunner.class)
public class CreateLiveActivityTest {

    private StubServer server;
    /**
     * Number of rooms in the store before the test; rooms at this index and beyond were added by
     * the test.
     */
    private int seeded;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        // Counted before resetRouter and sign-in, so nothing the test does is included.
        seeded = roomCount();
        AppTestSupport.resetRouter();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.closeHost();
        synchronized (server.store) {
            while (server.store.liveRooms.size() > seeded) server.store.liveRooms.remove(seeded);
        }
    }

    private int roomCount() {
        synchronized (server.store) {
            return server.store.liveRooms.size();
        }
    }

    @Test
    public void teacherSchedulesACourseWithACoverAndGetsTheShareScreen() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        LiveFragment live = AppTestSupport.showTab("/live/Live");
        live.requireView().findViewById(R.id.ib).performClick();
        Intent select = AppTestSupport.waitFor(() -> shadowOf(live.requireActivity()).getNextStartedActivity());
        assertEquals(SelectCreateTypeActivity.class.getName(), select.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(SelectCreateTypeActivity.class, select).setup().get();
        // car2 is the card that leads to the course form here; the meeting test uses car1.
        chooser.findViewById(R.id.car2).performClick();
        Intent form = AppTestSupport.waitFor(() -> shadowOf(chooser).getNextStartedActivity());
        CreateLiveActivity create = Robolectric.buildActivity(CreateLiveActivity.class, form).setup().get();

        // No title: refused on the screen, nothing sent.
        create.findViewById(R.id.btn_next).performClick();
        AlertDialog refused = AppTestSupport.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("课程名称不能为空", shadowOf(refused).getMessage().toString());
        // The refused form added no room to the store.
        assertEquals(seeded, roomCount());

        // Cover: picked through the system picker, uploaded to the file-storage stand-in.
        File picked = new File(create.getCacheDir(), "cover.jpeg");
        // Four bytes are enough; only the upload path is checked, not the image content.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        create.findViewById(R.id.fl_view).performClick();
        // The picker is started for a result; receiveResult hands back the file's Uri as if the
        // user had chosen it.
        Intent pick = AppTestSupport.waitFor(() -> shadowOf(create).getNextStartedActivityForResult()).intent;
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // getCosUrl stays empty until the upload finishes, so the wait returns the stored key once
        // it is set.
        String key = AppTestSupport.waitFor(() -> create.getCosUrl().isEmpty() ? null : create.getCosUrl());
        // The key is placed under the uploading user's id, 1001.
        assertTrue(key.startsWith("/alive/1001/"));
        // The upload lands in the app's files directory under "cos/school-11" followed by the key.
        assertTrue(new File(create.getFilesDir(), "cos/school-11" + key).isFile());

        ((EditText) create.findViewById(R.id.et_course_name)).setText("圆的面积");
        create.findViewById(R.id.btn_next).performClick();
        // Only an intent for ShareLiveActivity is accepted; any other started screen is consumed
        // and skipped.
        Intent share = AppTestSupport.waitFor(() -> {
            Intent started = shadowOf(create).getNextStartedActivity();
            return started != null && started.getComponent() != null && ShareLiveActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
        });
        // The share screen receives the created course as a serializable "liveAddRep" extra, which
        // carries the title and cover key sent.
        LiveAddRep room = (LiveAddRep) share.getSerializableExtra("liveAddRep");
        assertEquals("圆的面积", room.getCourseTitle());
        assertEquals(key, room.getCoverKey());
        JsonObject stored;
        synchronized (server.store) {
            stored = server.store.liveRooms.get(server.store.liveRooms.size() - 1);
        }
        // The newest room in the store is the one just created, and a course is stored as open.
        assertEquals(room.getId(), stored.get("id").getAsInt());
        assertTrue(stored.get("open").getAsBoolean());
        ShareLiveActivity shown = Robolectric.buildActivity(ShareLiveActivity.class, share).setup().get();
        // The share screen is checked by the texts shown anywhere in its window.
        assertTrue(AppTestSupport.texts(shown.getWindow().getDecorView()).contains("立即进入直播"));

        // Sharing to a WeChat friend hands the link to the WeChat SDK, which finds no WeChat here.
        shown.findViewById(R.id.iv_we_chat).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null
                && String.join("", AppTestSupport.texts(ShadowToast.getLatestToast().getView())).equals("没检查到微信"));
    }

    @Test
    public void aPastStartTimeIsRefusedAndNotBooked() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        // Built without an intent, which is enough to test the time check.
        CreateLiveActivity create = Robolectric.buildActivity(CreateLiveActivity.class).setup().get();
        // Choosing the scheduled start option opens the time picker.
        create.findViewById(R.id.rb_time2).performClick();
        // The picker opens at this minute, which has begun already.
        androidx.appcompat.app.AlertDialog picker = AppTestSupport.waitFor(() -> (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog());
        // Accepting the picker's current minute is refused because that minute has already begun.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> "开始时间不能为过去时间".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) create.findViewById(R.id.et_course_name)).setText("圆的面积");
        create.findViewById(R.id.btn_next).performClick();
        // No time kept: the scheduled course asks for one, and nothing is sent.
        AlertDialog refused = AppTestSupport.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("请选择开始时间", shadowOf(refused).getMessage().toString());
        // No room was stored.
        assertEquals(seeded, roomCount());
    }
}
