/*
 * Runs a live class room end to end under Robolectric. Each test signs in on this device, enters
 * room 2003 through its detail page and drives the teacher's or the student's room screen. Other
 * users act through single requests to the stub server. Checks read the room state in the server
 * store (under its lock), the TRTCCloud instance the screen uses, and the topics the embedded MQTT
 * broker records, which show when the screen listens. setUp starts the broker and grants the media
 * and storage permissions. tearDown destroys the screens, resets the room and disconnects MQTT
 * before stopping the broker.
 */
package com.sellelio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.naoxiang.wp.wblib.utils.OperationUtils;
import com.sellelio.live.bean.Content;
import com.sellelio.live.bean.LiveRoomUserList;
import com.sellelio.live.model.CodeMasterUtils;
import com.sellelio.live.ui.common.LiveCenterActivity;
import com.sellelio.live.ui.common.SelectNoTranscodeFieFragment;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.live.ui.course.live.RTCLiveActivity;
import com.sellelio.live.ui.course.play.RTCPlayActivity;
import com.sellelio.live.ui.course.view.custom.live.LiveBottomFloatMenuView;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.tencent.trtc.TRTCCloud;

import io.moquette.broker.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** Inside a class room: the teacher hosts it, a student attends, and the in-room tools. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassRoomTest {
    /**
     * Every request, store lookup and TRTC helper call here targets this room id.
     */
    private static final int ROOM = 2003;
    private StubServer server;
    private Server broker;
    /**
     * The sellelio.mqtt system property as found before startBroker runs, set back in tearDown.
     */
    private String mqtt;
    /** The topics subscribed at the broker, so a test tells the room only once the screen listens. */
    private final java.util.Set<String> subscribed = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /**
     * Every controller built by enter(), destroyed in tearDown in the order it was added.
     */
    private final java.util.List<ActivityController<? extends Activity>> screens = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        mqtt = System.getProperty("sellelio.mqtt");
        broker = AppTestSupport.startBroker(subscribed);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Pausing, stopping and destroying each screen also stops the detail page's countdown
        // noted in enter().
        for (ActivityController<? extends Activity> c : screens) c.pause().stop().destroy();
        AppTestSupport.closeHost();
        synchronized (server.store) {
            // r.add with null stores JSON null, so a test that ended the class does not leave room
            // 2003 ended for the next one.
            for (JsonObject r : server.store.liveRooms) if (r.get("id").getAsInt() == ROOM) r.add("endTime", null);
            server.store.liveCourseRooms.remove(ROOM);
            server.store.liveRoomMembers.remove(ROOM);
        }
        // The app's MQTT client is disconnected before the broker it is connected to stops.
        com.sellelio.chat.mqtt3v.api.MqttApi.disconnect();
        broker.stopServer();
        System.setProperty("sellelio.mqtt", mqtt);
    }

    /** What another user does on another device: one request to the server stand-in with that user's token. */
    private JsonObject call(int userId, String method, String path, String json) throws Exception {
        // The reply is the server's JSON answer, whose code field some tests assert.
        return AppTestSupport.callAs(userId, method, path, json);
    }

    /** Signs in for this device, its MQTT account included, so the room screens receive the room's messages. */
    private void logIn(int userId, String identify) throws Exception {
        AppTestSupport.logInConnected(userId, identify);
    }

    /** The room's detail page hands the signed-in user over to the room screen, which is then opened. */
    private <T extends Activity> T enter(Class<T> screen) throws Exception {
        // The room is deep-copied under the lock, so the living flag below never reaches the
        // store; with no room 2003 the copy stays null and the next line throws.
        JsonObject room = null;
        synchronized (server.store) {
            for (JsonObject r : server.store.liveRooms) if (r.get("id").getAsInt() == ROOM) room = r.deepCopy();
        }
        // The copy is marked living=1 and then converted by Gson into the Content passed as the
        // liveItem extra.
        room.addProperty("living", 1);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LiveCenterActivity.class)
                .putExtra("liveItem", new Gson().fromJson(room, Content.class));
        ActivityController<LiveCenterActivity> page = Robolectric.buildActivity(LiveCenterActivity.class, open).setup();
        screens.add(page); // its countdown ticks until it is destroyed
        Activity detail = page.get();
        detail.findViewById(R.id.btn_enter_live).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Each getNextStartedActivity call takes one recorded start, so starts of other screens
        // are passed over until one names the wanted class.
        Intent next = AppTestSupport.waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()) ? i : null;
        });
        // Robolectric only records the start, so the room screen is built from that intent here.
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        screens.add(c);
        return c.get();
    }

    private JsonObject user(int userId) {
        synchronized (server.store) {
            JsonObject users = server.store.liveCourseRoom(ROOM).getAsJsonObject("users");
            // Returns a copy of the user's entry, or an empty object when the user has none, so
            // flag() on it reads false.
            return users.has(String.valueOf(userId)) ? users.getAsJsonObject(String.valueOf(userId)).deepCopy() : new JsonObject();
        }
    }

    private String state(String key) {
        synchronized (server.store) {
            // The field is read as a string, so booleans are compared with "true" and numbers with
            // "1" or "2".
            return server.store.liveCourseRoom(ROOM).get(key).getAsString();
        }
    }

    private static boolean flag(JsonObject o, String key) {
        // A missing key counts as false.
        return o.has(key) && o.get(key).getAsBoolean();
    }

    @Test
    public void teacherHostsAClass() throws Exception {
        logIn(1005, "teacher");
        RTCLiveActivity live = enter(RTCLiveActivity.class);
        TRTCCloud trtc = TRTCCloud.sharedInstance(live);
        // The teacher's screen must join TRTC room 2003 with the camera preview and the microphone
        // both running.
        AppTestSupport.waitFor(() -> trtc.isInRoom() && trtc.getRoomId() == ROOM && trtc.isLocalPreviewStarted() && trtc.isLocalAudioStarted());

        live.findViewById(R.id.iv_open_video).performClick();
        // Turning the camera off is stored as videoOff on the teacher's entry and stops the local
        // preview.
        AppTestSupport.waitFor(() -> flag(user(1005), "videoOff"));
        assertFalse(trtc.isLocalPreviewStarted());

        live.findViewById(R.id.iv_open_mic).performClick();
        AppTestSupport.waitFor(() -> flag(user(1005), "soundOff"));
        assertTrue(trtc.isLocalAudioMuted());

        // a refused switch keeps the room's mode and shows why
        synchronized (server.store) {
            // Taking 1005 out of the room's members makes the next mode switch be refused.
            server.store.liveRoomMembers.get(ROOM).remove(1005);
        }
        live.findViewById(R.id.iv_exchange_module).performClick();
        AppTestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && AppTestSupport.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先进入房间"));
        assertTrue(CodeMasterUtils.isVideoMode());
        synchronized (server.store) {
            // The teacher is put back, so the next switch is accepted.
            server.store.liveRoomMembers.get(ROOM).add(1005);
        }

        live.findViewById(R.id.iv_exchange_module).performClick();
        // The accepted switch sets the server's mode to courseware and the app's mode to PDF.
        AppTestSupport.waitFor(() -> "courseware".equals(state("mode")) && CodeMasterUtils.isPdfMode());

        live.findViewById(R.id.iv_audio_open).performClick();
        // Mute-all is stored in soundOffAll and read back as the string "true".
        AppTestSupport.waitFor(() -> "true".equals(state("soundOffAll")));
        // the answer's tip needs the room screen still open
        AppTestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && AppTestSupport.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已关闭所有声音"));
        // muting all leaves the teacher's own mic to its button: a tap turns it back on
        live.findViewById(R.id.iv_open_mic).performClick();
        // The teacher's own soundOff flag is cleared again and the local audio is no longer muted.
        AppTestSupport.waitFor(() -> !flag(user(1005), "soundOff"));
        assertFalse(trtc.isLocalAudioMuted());

        live.findViewById(R.id.iv_shutdown).performClick();
        // The shutdown button adds a dialog fragment tagged exit; its view exists only some time
        // after it is added, so both are waited for.
        DialogFragment exit = AppTestSupport.waitFor(() -> (DialogFragment) ((FragmentActivity) live).getSupportFragmentManager().findFragmentByTag("exit"));
        AppTestSupport.waitFor(() -> exit.getView() != null);
        exit.requireView().findViewById(R.id.btn_exit2).performClick();
        // Confirming the exit finishes the screen and leaves TRTC, and the room's endTime is then
        // no longer JSON null.
        AppTestSupport.waitFor(live::isFinishing);
        assertFalse(trtc.isInRoom());
        synchronized (server.store) {
            for (JsonObject r : server.store.liveRooms) if (r.get("id").getAsInt() == ROOM) assertFalse(r.get("endTime").isJsonNull());
        }
    }

    @Test
    public void studentAttendsAClass() throws Exception {
        // Before the student arrives, the teacher enters by request and the static TRTCCloud
        // helpers make user 1005 present with video on.
        call(1005, "POST", "alive/room/interact/enter", "{\"roomId\":2003}");
        TRTCCloud.remoteEnterRoom(ROOM, "1005");
        TRTCCloud.remoteUserVideo(ROOM, "1005", true);
        logIn(1002, "student");
        RTCPlayActivity play = enter(RTCPlayActivity.class);
        // Advancing the main looper's clock by 1100 ms goes just past that one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the screen takes the room's messages a second after it opens
        TRTCCloud trtc = TRTCCloud.sharedInstance(play);
        AppTestSupport.waitFor(() -> trtc.isInRoom() && trtc.isRemoteViewStarted("1005"));
        // The test waits for the subscription to the room's user topic, so the teacher's messages
        // below are not sent before the screen listens.
        AppTestSupport.waitFor(() -> subscribed.contains("class/2003/user"));
        // A student enters with no local camera preview.
        assertFalse(trtc.isLocalPreviewStarted());

        // The teacher brings the student on the mic, then shows the courseware.
        call(1005, "GET", "alive/room/interact/requireTalk?roomId=2003&userId=1002", null);
        // The teacher's requireTalk makes the student's screen start its preview and audio.
        AppTestSupport.waitFor(() -> trtc.isLocalPreviewStarted() && trtc.isLocalAudioStarted());
        call(1005, "GET", "alive/room/interact/changeMode?roomId=2003&mode=courseware", null);
        AppTestSupport.waitFor(() -> CodeMasterUtils.isPdfMode() && play.findViewById(R.id.pdfPlayViewPager).getVisibility() == View.VISIBLE);

        play.findViewById(R.id.iv_shutdown).performClick();
        AppTestSupport.waitFor(play::isFinishing);
        assertFalse(trtc.isInRoom());
        // Leaving marks the student offline in the room state.
        assertFalse(flag(user(1002), "online"));
        // Removes the teacher from the static TRTC room, so later tests do not find 1005 there.
        TRTCCloud.remoteExitRoom(ROOM, "1005");
    }

    @Test
    public void removedStudentLeavesTheRoom() throws Exception {
        call(1005, "POST", "alive/room/interact/enter", "{\"roomId\":2003}");
        logIn(1002, "student");
        RTCPlayActivity play = enter(RTCPlayActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the screen takes the room's messages a second after it opens
        AppTestSupport.waitFor(() -> TRTCCloud.sharedInstance(play).isInRoom() && subscribed.contains("class/2003/user"));

        // The teacher kicks out 1002, which must show the removal notice on the student's screen.
        call(1005, "GET", "alive/room/interact/kickOutUser?roomId=2003&userId=1002", null);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你已被移除房间"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the notice closes itself, untouched
        AppTestSupport.waitFor(play::isFinishing);
        assertFalse(TRTCCloud.sharedInstance(play).isInRoom());
    }

    /** The teacher's room screen, listening to the room, with a student entered on another device. */
    private RTCLiveActivity hostWithAStudent() throws Exception {
        logIn(1005, "teacher");
        RTCLiveActivity live = enter(RTCLiveActivity.class);
        call(1002, "POST", "alive/room/interact/enter", "{\"roomId\":2003}");
        // The student enters by request only after the teacher's screen is open, and the screen is
        // returned once it is in TRTC and subscribed.
        AppTestSupport.waitFor(() -> TRTCCloud.sharedInstance(live).isInRoom() && subscribed.contains("class/2003/user"));
        return live;
    }

    @Test
    public void rollCall() throws Exception {
        RTCLiveActivity live = hostWithAStudent();

        ((LiveBottomFloatMenuView) live.findViewById(R.id.bottomMenu)).doSubEvent(1);
        DialogFragment send = AppTestSupport.waitFor(() -> (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("edit"));
        AppTestSupport.waitFor(() -> send.getView() != null);
        // btn4 starts the roll call, which opens the statistics dialog tagged
        // mSignInStatisticsDialogFragment.
        send.requireView().findViewById(R.id.btn4).performClick();
        DialogFragment stats = AppTestSupport.waitFor(() -> (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("mSignInStatisticsDialogFragment"));
        AppTestSupport.waitFor(() -> stats.getView() != null);

        call(1002, "GET", "alive/room/interact/sign/execute?roomId=2003", null);
        // After the student's sign/execute request, the count reads one signed of two.
        AppTestSupport.waitFor(() -> "1 / 2".contentEquals(((TextView) stats.requireView().findViewById(R.id.tv_number)).getText()));
        stats.requireView().findViewById(R.id.btn4).performClick();
        DialogFragment list = AppTestSupport.waitFor(() -> (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("signInStatisticsListDialogFragment"));
        // The list dialog is opened from the statistics and must show one signed.
        AppTestSupport.waitFor(() -> list.getView() != null && "已签(1)".contentEquals(((TextView) list.requireView().findViewById(R.id.tv_right)).getText()));
        assertEquals("未签(0)", ((TextView) list.requireView().findViewById(R.id.tv_left)).getText().toString());
        // closing the statistics stops its countdown, which otherwise keeps writing to its view after the screen is gone
        stats.requireView().findViewById(R.id.iv_close_tj).performClick();
        AppTestSupport.waitFor(() -> !stats.isAdded());
    }

    @Test
    public void chatInTheRoomAndMuteEveryone() throws Exception {
        RTCLiveActivity live = hostWithAStudent();

        // l1 opens the chat panel.
        live.findViewById(R.id.l1).performClick();
        View chat = live.findViewById(R.id.videoChat);
        assertEquals(View.VISIBLE, chat.getVisibility());
        ((EditText) chat.findViewById(R.id.et_msg)).setText("同学们好");
        chat.findViewById(R.id.btn_send).performClick();
        call(1002, "POST", "alive/room/interact/chatOnScreen", "{\"roomId\":\"2003\",\"message\":\"老师好\"}");
        RecyclerView lines = chat.findViewById(R.id.rv_chat);
        // The teacher's own line and the student's posted line make two rows.
        AppTestSupport.waitFor(() -> lines.getAdapter().getItemCount() == 2);

        chat.findViewById(R.id.ll_disable_chat).performClick();
        // Disabling chat for everyone is stored as forbidChatAll.
        AppTestSupport.waitFor(() -> "true".equals(state("forbidChatAll")));
        // With forbidChatAll set, the student's chat post is answered with code 1006.
        assertEquals(1006, call(1002, "POST", "alive/room/interact/chatOnScreen", "{\"roomId\":\"2003\",\"message\":\"再见\"}").get("code").getAsInt());
    }

    /** The dialog fragment shown under the tag, once its view is built. */
    private static DialogFragment shown(FragmentActivity screen, String tag) throws Exception {
        DialogFragment d = AppTestSupport.waitFor(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag));
        AppTestSupport.waitFor(() -> d.getView() != null);
        return d;
    }

    /** Opens (and reloads) the teacher's member panel, taps the row showing the text, then one entry of its menu. */
    private static void member(RTCLiveActivity live, String name, int entry) throws Exception {
        ((LiveBottomFloatMenuView) live.findViewById(R.id.bottomMenu)).doSubEvent(4);
        RecyclerView rows = live.findViewById(R.id.videoChatUserList).findViewById(R.id.rv_chat_user_list);
        int at = AppTestSupport.waitFor(() -> {
            // The rows are scanned again on every try until one whose texts contain the name
            // appears; the null check covers a panel with no adapter set yet.
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
                if (AppTestSupport.texts(AppTestSupport.row(rows, i)).contains(name)) return i;
            }
            return null;
        });
        AppTestSupport.row(rows, at).performClick();
        // entry is the id of a view in the row's menu dialog, for example tip5 for the pen.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    /** The student shows on camera, so the teacher's screen keeps the room's roster. */
    private static void studentOnCamera() throws Exception {
        // Makes user 1002 present with video on in the static TRTC room; tests that call this take
        // 1002 out again at their end.
        TRTCCloud.remoteEnterRoom(ROOM, "1002");
        TRTCCloud.remoteUserVideo(ROOM, "1002", true);
        // the room's member list as the screen keeps it once the student shows (read by the hand and card dialogs)
        AppTestSupport.waitFor(() -> {
            // The roster is read from MMKV under the key USER_ROOM_ULS followed by the room id,
            // here USER_ROOM_ULS2003, and must hold two members.
            LiveRoomUserList members = MmkvHelper.getInstance().getObject("USER_ROOM_ULS" + ROOM, LiveRoomUserList.class);
            return members != null && members.getContent().size() == 2;
        });
    }

    private int strokes() {
        synchronized (server.store) {
            JsonObject st = server.store.liveCourseRoom(ROOM);
            // Counts the strokes stored in the room state, 0 before any has been drawn.
            return st.has("strokes") ? st.getAsJsonArray("strokes").size() : 0;
        }
    }

    private static void stroke(View board, int y) {
        // One stroke goes down at (10, y), moves to (60, y + 40) and goes up there, so y = 10
        // draws from (10, 10) to (60, 50).
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, y + 40, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, y + 40, 0));
    }

    /** In courseware mode the teacher picks a PDF from the phone, which is uploaded, listed and opened in the room. */
    private ViewPager2 uploadAndOpenCourseware(RTCLiveActivity live) throws Exception {
        // l4 opens the file picker dialog tagged selectFile.
        live.findViewById(R.id.l4).performClick();
        DialogFragment picker = shown(live, "selectFile");
        picker.requireView().findViewById(R.id.iv_select_file).performClick();
        // pickPdf answers the file pick with fractions.pdf.
        AppTestSupport.pickPdf(live, "fractions.pdf");
        RecyclerView files = picker.requireView().findViewById(R.id.recyclerView);
        // Waits until the picker's list uses the PDF adapter and holds the one uploaded file.
        AppTestSupport.waitFor(() -> files.getAdapter() instanceof SelectNoTranscodeFieFragment.PdfAdapter && files.getAdapter().getItemCount() == 1);
        AppTestSupport.row(files, 0).performClick();
        AppTestSupport.confirm();
        ViewPager2 pages = live.findViewById(R.id.pdfViewPager).findViewById(R.id.viewPager);
        // The opened file has three pages, and the server starts it at page 1.
        AppTestSupport.waitFor(() -> pages.getAdapter().getItemCount() == 3 && "1".equals(state("pdfPage")));
        return pages;
    }

    @Test
    public void coursewareWhiteboardAndThePen() throws Exception {
        RTCLiveActivity live = hostWithAStudent();
        live.findViewById(R.id.iv_exchange_module).performClick();
        AppTestSupport.waitFor(() -> CodeMasterUtils.isPdfMode());
        ViewPager2 pages = uploadAndOpenCourseware(live);
        // The stored URL ends with the teacher's id 1005 followed by the file name.
        assertTrue(state("pdfUrl").endsWith("/storage/alive/1005/fractions.pdf")); // the file's own name
        pages.setCurrentItem(1, true); // the teacher swipes to the second page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager scrolls over the next frames
        // The swipe to index 1 is stored as pdfPage 2, so the server counts pages from 1.
        AppTestSupport.waitFor(() -> "2".equals(state("pdfPage")));

        live.findViewById(R.id.l5).performClick(); // the pen
        View board = live.findViewById(R.id.wpView).findViewById(R.id.db_view);
        stroke(board, 10);
        stroke(board, 80);
        // The strokes at y 10 and y 80 are stored as two strokes on the server.
        AppTestSupport.waitFor(() -> strokes() == 2);
        live.findViewById(R.id.l6).performClick(); // undo
        // Undo removes one stroke both on the server and from OperationUtils' saved points.
        AppTestSupport.waitFor(() -> strokes() == 1 && OperationUtils.getInstance().savePoints.size() == 1);
        live.findViewById(R.id.l7).performClick(); // clear
        // Clear empties both the stored strokes and the saved points.
        AppTestSupport.waitFor(() -> strokes() == 0 && OperationUtils.getInstance().savePoints.isEmpty());

        // The stroke the student sends from another device, with points from (1, 1) to (9, 9).
        String line = "{\"roomId\":2003,\"color\":0,\"size\":3,\"points\":[1,1,9,9]}";
        member(live, "李家长", R.id.tip5); // give the student the pen
        // Giving the pen sets handleBrush on the student's entry.
        AppTestSupport.waitFor(() -> flag(user(1002), "handleBrush"));
        call(1002, "POST", "alive/room/interact/brush/sync", line);
        // The student's stroke reaches the teacher's board as one saved point set.
        AppTestSupport.waitFor(() -> OperationUtils.getInstance().savePoints.size() == 1);
        // Once the pen is given, the student's row is found by its granted-pen label to take the
        // pen back.
        member(live, "(画笔已授权)", R.id.tip5); // and take it back
        AppTestSupport.waitFor(() -> !flag(user(1002), "handleBrush"));
        // Without the pen, the student's brush/sync is answered with code 403.
        assertEquals(403, call(1002, "POST", "alive/room/interact/brush/sync", line).get("code").getAsInt());
    }

    @Test
    public void teacherEnteringAgainFindsTheBoardDrawn() throws Exception {
        // The teacher enters, switches to courseware and draws by request before any screen is
        // open, so the screen opened below must take all of it from the server.
        call(1005, "POST", "alive/room/interact/enter", "{\"roomId\":2003}");
        call(1005, "GET", "alive/room/interact/changeMode?roomId=2003&mode=courseware", null);
        call(1005, "POST", "alive/room/interact/brush/sync", "{\"roomId\":2003,\"color\":0,\"size\":3,\"points\":[3,3,7,7]}");
        logIn(1005, "teacher");
        enter(RTCLiveActivity.class);
        // The earlier stroke's points 3, 3, 7, 7 must come back as floats in the board's saved
        // points.
        AppTestSupport.waitFor(() -> CodeMasterUtils.isPdfMode() && OperationUtils.getInstance().savePoints.stream()
                .anyMatch(p -> p.stroke.points.equals(java.util.Arrays.asList(3f, 3f, 7f, 7f))));
    }

    @Test
    public void answerCardQuiz() throws Exception {
        RTCLiveActivity live = hostWithAStudent();
        studentOnCamera();
        ((LiveBottomFloatMenuView) live.findViewById(R.id.bottomMenu)).doSubEvent(3);
        DialogFragment send = shown(live, "edit2");
        send.requireView().findViewById(R.id.tv_d).performClick();
        send.requireView().findViewById(R.id.btn_start).performClick();
        DialogFragment stats = shown(live, "ticalStatisticsDialogFragment");
        // The questionId stored in the room state is the id the student's reply must name.
        AppTestSupport.waitFor(() -> subscribed.contains("class/2003/user") && server.store.liveCourseRoom(ROOM).has("questionId"));

        call(1002, "GET", "alive/room/interact/question/reply?roomId=2003&questionId=" + state("questionId") + "&questionReply=B", null);
        // One reply of B out of the two members in the roster shows one person on bar 2.
        AppTestSupport.waitFor(() -> "(1人)".contentEquals(((TextView) stats.requireView().findViewById(R.id.tv_bar2_num)).getText()));
        // One answer out of two gives 50%.
        assertEquals("50%", ((TextView) stats.requireView().findViewById(R.id.tv_bar2_percent)).getText().toString());
        stats.requireView().findViewById(R.id.btn_ok).performClick();
        DialogFragment list = shown(live, "TikanewInstance");
        AppTestSupport.waitFor(() -> "已答(1)".contentEquals(((TextView) list.requireView().findViewById(R.id.tv_right)).getText()));
        // No member is listed as unanswered.
        assertEquals("未答(0)", ((TextView) list.requireView().findViewById(R.id.tv_left)).getText().toString());
        // Takes 1002 out of the static TRTC room, as studentOnCamera requires.
        TRTCCloud.remoteExitRoom(ROOM, "1002");
    }

    @Test
    public void raiseHandsAndBringOneOnAndOffTheMic() throws Exception {
        RTCLiveActivity live = hostWithAStudent();
        studentOnCamera();
        ((LiveBottomFloatMenuView) live.findViewById(R.id.bottomMenu)).doSubEvent(2);
        DialogFragment hands = shown(live, "risess");
        hands.requireView().findViewById(R.id.tv_send_hand).performClick();
        AppTestSupport.waitFor(() -> "发起举手成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The student raises a hand by request, which puts one row in the list.
        call(1002, "GET", "alive/room/interact/raiseHand?roomId=2003", null);
        RecyclerView raised = hands.requireView().findViewById(R.id.rv_rise);
        AppTestSupport.waitFor(() -> raised.getAdapter().getItemCount() == 1);

        AppTestSupport.row(raised, 0).performClick();
        assertEquals("点评", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip1)).getText().toString());
        // tip2 brings the student onto the mic; the same entry tapped again below takes the
        // student off.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip2).performClick(); // 上麦
        AppTestSupport.waitFor(() -> flag(user(1002), "talking"));
        AppTestSupport.row(raised, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tip2).performClick(); // 下麦
        AppTestSupport.waitFor(() -> !flag(user(1002), "talking"));
        TRTCCloud.remoteExitRoom(ROOM, "1002");
    }

    @Test
    public void muteCommentOnAndRemoveAStudent() throws Exception {
        RTCLiveActivity live = hostWithAStudent();
        member(live, "李家长", R.id.tip3); // 禁止聊天
        AppTestSupport.waitFor(() -> flag(user(1002), "forbidChat"));
        // A ban on this one student gives the chat post the same 1006 code as the room-wide ban.
        assertEquals(1006, call(1002, "POST", "alive/room/interact/chatOnScreen", "{\"roomId\":\"2003\",\"message\":\"老师\"}").get("code").getAsInt());

        member(live, "李家长", R.id.tip1); // 点评
        // The first stored appraisal must belong to user 1002.
        AppTestSupport.appraise(live);
        assertEquals(1002, server.store.liveAppraisals.get(0).get("userId").getAsInt());

        member(live, "李家长", R.id.tip4); // 踢出
        // Kicking out marks the student offline in the room state.
        AppTestSupport.waitFor(() -> !flag(user(1002), "online"));
        // The latest dialog is the member menu, which still lists both entries.
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("点评", "踢出")));
    }
}
