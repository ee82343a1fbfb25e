/*
 * Drives projection under Robolectric against the stub server, and checks both the app's views and
 * the stub server's store. The first two tests open a projection room, one from a chapter's
 * materials page and one from the course workspace. Both get the teacher login and an in-process
 * MQTT broker from teacherWithBroker, and in their finally blocks they stop the broker and put
 * back the sellelio.mqtt property they saved. The third test opens a room straight in the store
 * with no broker. It then reads the room object through shown, under the store's lock, while the
 * PDF page turns and the whiteboard is used.
 */
package com.sellelio.course.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.google.gson.JsonObject;
import com.naoxiang.wp.wblib.utils.OperationUtils;

import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.common.contract.MQTTContent;
import com.sellelio.common.utils.OnClickUtils;
import com.sellelio.common.views.floatingview.FloatingMagnetView;
import com.sellelio.common.views.floatingview.FloatingView;
import com.sellelio.course.R;
import com.sellelio.course.common.ProjectionScreenViewModel;
import com.sellelio.course.home.opertest.activity.NewTeacherCourseDetailActivity;
import com.sellelio.course.timetable.activity.CoursePdfDisplayActivity;
import com.sellelio.course.timetable.activity.NewCourseMaterialsActivity;
import com.sellelio.course.timetable.activity.ProjectionHelpActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Casting a chapter's materials to the big screen through the real MQTT broker; courseware shown there. */
@RunWith(RobolectricTestRunner.class)
public class ProjectionTest {

    /** The room number is shown; the screen's "enterScreen" brings the floating control; lock, help, exit. */
    @Test
    public void castLockAndExit() throws Exception {
        StubServer server = AppTestSupport.server();
        // Saved before teacherWithBroker runs, so the finally block can restore the value that was
        // in effect before the broker started.
        String mqtt = System.getProperty("sellelio.mqtt");
        Server broker = teacherWithBroker();
        // Reads the property after the broker has started, so this client, which plays the big
        // screen, dials the broker that is now running and not the saved address.
        MqttClient screen = new MqttClient(System.getProperty("sellelio.mqtt"), "screen", new MemoryPersistence());
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), NewCourseMaterialsActivity.class).putExtra("COURSE_ID", 101).putExtra("CHAPTER_ID", 1);
            NewCourseMaterialsActivity page = Robolectric.buildActivity(NewCourseMaterialsActivity.class, open).setup().get();
            // Attached to this page before the room opens, so the getView checks below have a page
            // on which the control can appear.
            FloatingView.get().attach(page);
            // The toolbar's right icon opens a projection room, which the stub server records in
            // screenRooms.
            page.findViewById(R.id.iv_right).performClick();

            Dialog room = roomDialog();
            // The only room the stub server holds at this point; the dialog shows the room id one
            // digit per text view.
            String roomId = server.store().screenRooms.get(0).get("roomId").getAsString();
            // Compares the first digit of the id with tv_num1 and the fourth with tv_num4: for an
            // id "1234", tv_num1 must read "1" and tv_num4 "4".
            assertEquals(roomId.substring(0, 1), ((TextView) room.findViewById(R.id.tv_num1)).getText().toString());
            assertEquals(roomId.substring(3, 4), ((TextView) room.findViewById(R.id.tv_num4)).getText().toString());

            // Waits until the app's own client holds the broker's one connection, so the
            // enterScreen message below goes to a room the app has already set up.
            AppTestSupport.waitFor(() -> broker.listConnectedClients().size() == 1);
            screen.connect();
            // Retained, so it reaches the app whether its subscription lands before or after.
            screen.publish("projection/" + roomId + "/user", "{\"event\":\"enterScreen\"}".getBytes(), 1, true);
            // The single enterScreen message must both bring the floating control and close the
            // room dialog; both are polled because the message arrives on an MQTT thread.
            AppTestSupport.waitFor(() -> FloatingView.get().getView() != null && !room.isShowing());

            // Tapping the floating control opens its lock dialog, which is the newest dialog.
            FloatingView.get().getView().performClick();
            Dialog lock = ShadowDialog.getLatestDialog();
            ((CheckBox) lock.findViewById(R.id.check_lock)).setChecked(true);
            // Checking the box must set the control's isLock flag and relabel tv_lock as 解除锁定.
            assertTrue(FloatingView.get().isLock);
            assertEquals("解除锁定", ((TextView) lock.findViewById(R.id.tv_lock)).getText().toString());
            lock.findViewById(R.id.tv_projection_help).performClick();
            // The help link's start is recorded on the page's shadow rather than launched, so the
            // test reads the started activity's class name.
            assertEquals(ProjectionHelpActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

            lock.findViewById(R.id.iv_exit).performClick();
            // Exit must clear the static room id to 0 and remove the floating control; the stub
            // server then holds no room.
            AppTestSupport.waitFor(() -> MQTTContent.roomId == 0 && FloatingView.get().getView() == null);
            assertTrue(server.store().screenRooms.isEmpty());
        } finally {
            // Disconnects only if connected, because a failure before connect would leave the
            // client unconnected.
            if (screen.isConnected()) screen.disconnect();
            broker.stopServer();
            System.setProperty("sellelio.mqtt", mqtt);
        }
    }

    /** The teacher logged in with an MQTT account, and a broker started (the caller stops it and restores sellelio.mqtt). */
    private static Server teacherWithBroker() throws Exception {
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        // The MQTT user name and password go into storage before any page connects.
        MmkvHelper.getInstance().putString("MQTT_USERNAME", "mqtt_1001");
        MmkvHelper.getInstance().putString("MQTT_PASSWORD", "mqtt-pw-1001");
        // The broker is started last; the returned Server must be stopped by the caller.
        return AppTestSupport.startBroker();
    }

    /** The room dialog, once it shows. */
    private static Dialog roomDialog() throws Exception {
        // Looks for the newest dialog that is showing and has a tv_num1 view, which tells the room
        // dialog apart from other dialogs; it yields null otherwise, so waitFor keeps polling.
        return AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_num1) != null ? ShadowDialog.getLatestDialog() : null);
    }

    /** The course workspace's "投屏": the room dialog's help link opens the help page, its cancel closes the room. */
    @Test
    public void workspaceCastHelpAndCancel() throws Exception {
        StubServer server = AppTestSupport.server();
        String mqtt = System.getProperty("sellelio.mqtt");
        Server broker = teacherWithBroker();
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), NewTeacherCourseDetailActivity.class).putExtra("COURSE_ID", 101);
            NewTeacherCourseDetailActivity workspace = Robolectric.buildActivity(NewTeacherCourseDetailActivity.class, open).setup().get();
            OnClickUtils.isFastDoubleClick(0, 0);
            // The workspace's 投屏 button is the inner R.id.btn view inside btn_commit, and that
            // inner view takes the click.
            workspace.findViewById(R.id.btn_commit).findViewById(R.id.btn).performClick();
            Dialog room = roomDialog();

            // The room dialog has its own help link, checked here before the lock dialog's link.
            room.findViewById(R.id.tv_projection_help).performClick();
            assertEquals(ProjectionHelpActivity.class.getName(), shadowOf(workspace).getNextStartedActivity().getComponent().getClassName());
            // The floating control's lock dialog, as its tap opens it: 投屏帮助 opens the help page too.
            ViewModelProviders.of(workspace).get(ProjectionScreenViewModel.class).onClick((FloatingMagnetView) null);
            Dialog lock = ShadowDialog.getLatestDialog();
            lock.findViewById(R.id.tv_projection_help).performClick();
            assertEquals(ProjectionHelpActivity.class.getName(), shadowOf(workspace).getNextStartedActivity().getComponent().getClassName());
            // The lock dialog is dismissed so that only the room dialog, whose cancel is tapped
            // next, stays open.
            lock.dismiss();
            room.findViewById(R.id.btn_cancel_mqtt).performClick();
            // Cancelling the room dialog must clear the static room id and remove the room from
            // the store.
            AppTestSupport.waitFor(() -> MQTTContent.roomId == 0);
            assertTrue(server.store().screenRooms.isEmpty());
        } finally {
            broker.stopServer();
            System.setProperty("sellelio.mqtt", mqtt);
        }
    }

    /** In a projection room, a PDF courseware's page turns, a stroke drawn, undone, and the board cleared reach the room. */
    @Test
    public void presentCoursewareWithTheWhiteboard() throws Exception {
        StubServer server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        // The room is opened in the store and its id is set in MQTTContent, so the PDF page acts
        // as if it is already casting, with no dialog and no broker.
        JsonObject room = server.store().openScreenRoom(1001);
        MQTTContent.roomId = room.get("roomId").getAsInt();
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "9004.pdf");
        // Downloads the stub server's PDF into the cache directory, because the page opens the
        // local file named by PDF_PATH.
        try (InputStream in = new URL(server.url() + "material/9004.pdf").openStream()) {
            Files.copy(in, pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), CoursePdfDisplayActivity.class).putExtra("PDF_PATH", pdf.getPath())
                    .putExtra("PDF_ID", 9004).putExtra("COURSE_ID", 101).putExtra("CLASS_GRADE_NAME", "三年级一班");
            CoursePdfDisplayActivity page = Robolectric.buildActivity(CoursePdfDisplayActivity.class, open).setup().get();
            // Opening the page sends page 1; shown returns -1 until the room has a pdfPage field.
            AppTestSupport.waitFor(() -> shown(server, room, "pdfPage") == 1);
            // Waits for the remaining requests to finish, so pdfId has reached the room before it
            // is asserted.
            settle();
            assertEquals(9004, shown(server, room, "pdfId"));

            page.findViewById(R.id.iv_next_right).performClick();
            AppTestSupport.waitFor(() -> shown(server, room, "pdfPage") == 2);
            // After one turn the counter reads page 2 of the document's 3.
            assertEquals("2/3", ((TextView) page.findViewById(R.id.tv_index_size)).getText().toString());

            page.findViewById(R.id.ll_draw_pen).performClick();
            View board = page.findViewById(R.id.db_view);
            // Draws two strokes, each a down, a move and an up, with y shifted by i so that they
            // differ: (10,10)→(60,60), then (10,11)→(60,61).
            for (int i = 0; i < 2; i++) {
                board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10 + i, 0));
                board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 60 + i, 0));
                board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 60 + i, 0));
            }
            AppTestSupport.waitFor(() -> shown(server, room, "strokes") == 2);
            page.findViewById(R.id.ll_undo).performClick();
            AppTestSupport.waitFor(() -> shown(server, room, "strokes") == 1);
            // After the undo, OperationUtils holds one saved point list, matching the one stroke
            // left in the room.
            assertEquals(1, OperationUtils.getInstance().savePoints.size());
            page.findViewById(R.id.ll_clear).performClick();
            AppTestSupport.waitFor(() -> shown(server, room, "strokes") == 0);
        } finally {
            // Clears the static room id and removes the floating control, so later tests start
            // outside any room.
            MQTTContent.roomId = 0;
            FloatingView.get().remove();
            // The room is removed under the store's lock, the same lock shown takes, because the
            // stub server may still be writing to the store.
            synchronized (server.store()) {
                server.store().screenRooms.remove(room);
            }
        }
    }

    /** Runs the main looper until no request is in flight three checks running (the open's page-1 turn included). */
    private static void settle() throws Exception {
        // Counts in-flight requests through the dispatcher of OkGo's OkHttp client.
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        // A cap of 10 seconds makes the loop end even if requests never stop.
        long end = System.currentTimeMillis() + 10_000;
        // Each pass runs the main looper's pending work, then sleeps 20 ms.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Any running or queued call resets the count to 0, so the three quiet passes must
            // come one after another.
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    /** What the room's screen shows under this name: a number, or for "strokes" how many (-1 before it is set). */
    private static int shown(StubServer server, JsonObject room, String name) {
        // Reads under the store's lock because the stub server updates the room object on its own
        // threads.
        synchronized (server.store()) {
            if (!room.has(name)) return -1;
            // For "strokes" the result is the length of the array, so drawing two strokes gives 2
            // and clearing the board gives 0; any other name is read as an int.
            return "strokes".equals(name) ? room.getAsJsonArray(name).size() : room.get(name).getAsInt();
        }
    }
}
