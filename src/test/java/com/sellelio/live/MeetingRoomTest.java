/*
 * Robolectric tests that drive the meeting screens of room 2004 against the in-process stub server
 * and a local MQTT broker. Each test signs in on this device either as host 1001, who opens
 * MeetingLiveActivity, or as attendee 1005, who opens MeetingPlayActivity, always through the
 * meeting's detail page. The other user acts only through HTTP calls made with their own token.
 * Assertions read the server's store under its lock, along with the shared TRTC instance's state.
 * setUp starts the broker and grants permissions; tearDown destroys every opened screen and then
 * rolls back the room's end time, members and state, so each test starts from the seeded room.
 */
package com.sellelio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.live.bean.Content;
import com.sellelio.live.model.CodeMasterUtils;
import com.sellelio.live.ui.common.LiveCenterActivity;
import com.sellelio.live.ui.meeting.live.MeetingLiveActivity;
import com.sellelio.live.ui.meeting.play.MeetingPlayActivity;
import com.sellelio.live.ui.meeting.view.custom.MeetingLiveBottomFloatMenuView;
import com.sellelio.live.ui.meeting.widget.TicLiveView;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.tencent.teduboard.TEduBoardController;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Inside a meeting: the host (1001) runs meeting 2004, another teacher (1005) attends. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomTest {
    /**
     * The seeded room used by every test; the JSON bodies, query strings and the topic
     * "meeting/2004/user" repeat it as the literal 2004, so these must change together.
     */
    private static final int ROOM = 2004;
    private StubServer server;
    private Server broker;
    /**
     * The MQTT address system property as it stood before the broker started; tearDown writes it
     * back.
     */
    private String mqtt;
    /**
     * Topics the broker has seen subscribed, filled by the broker that startBroker creates. Tests
     * wait for "meeting/2004/user" to appear here before acting as the other user, so the screen
     * is listening when the message is sent. It is a concurrent set because the broker's threads
     * add to it while the test thread reads it.
     */
    private final java.util.Set<String> subscribed = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /**
     * Every activity controller opened, in order, so tearDown can pause, stop and destroy each
     * one.
     */
    private final java.util.List<ActivityController<? extends Activity>> screens = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        // Read before startBroker runs, so the value saved is the one from before the test.
        mqtt = System.getProperty("sellelio.mqtt");
        broker = AppTestSupport.startBroker(subscribed);
        // Camera and microphone are granted so the TRTC preview and audio can start; the storage
        // permissions cover picking a document.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Screens are torn down before the store is reset, so no running screen writes into the
        // cleared records.
        for (ActivityController<? extends Activity> c : screens) c.pause().stop().destroy();
        AppTestSupport.closeHost();
        synchronized (server.store) {
            // Gson stores a null added value as JSON null, so endTime reads as unset again after
            // hostRunsAMeeting ended the room.
            for (JsonObject r : server.store.liveRooms) if (r.get("id").getAsInt() == ROOM) r.add("endTime", null);
            server.store.meetingMembers.remove(ROOM);
            server.store.meetingStates.remove(ROOM);
            server.store.liveRoomMembers.remove(ROOM);
        }
        // Undoes the remoteEnterRoom that attend() performs for the host, so a later test does not
        // find 1001 already in the room.
        TRTCCloud.remoteExitRoom(ROOM, "1001");
        TRTCCloud.destroySharedInstance();
        com.sellelio.chat.mqtt3v.api.MqttApi.disconnect();
        broker.stopServer();
        System.setProperty("sellelio.mqtt", mqtt);
    }

    /** What another user does on another device: one request to the server stand-in with that user's token. */
    private JsonObject call(int userId, String method, String path, String json) throws Exception {
        // The server answers as it would to the device of userId; the returned object is its JSON
        // reply, for example one with "code" 403 when chat is forbidden.
        return AppTestSupport.callAs(userId, method, path, json);
    }

    /** Signs in for this device, its MQTT account included, so the room screens receive the room's messages. */
    private void logIn(int userId) throws Exception {
        AppTestSupport.logInConnected(userId, "teacher");
    }

    /** The meeting's detail page hands the signed-in user over to the room screen, which is then opened. */
    private <T extends Activity> T enter(Class<T> screen) throws Exception {
        // The room's record is deep-copied under the lock, so setting "living" below changes only
        // the copy the detail page receives, not the store.
        JsonObject room = null;
        synchronized (server.store) {
            for (JsonObject r : server.store.liveRooms) if (r.get("id").getAsInt() == ROOM) room = r.deepCopy();
        }
        room.addProperty("living", 1);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LiveCenterActivity.class)
                .putExtra("liveItem", new Gson().fromJson(room, Content.class));
        // setup() takes the detail page through create, start and resume, so its enter button is
        // live.
        ActivityController<LiveCenterActivity> page = Robolectric.buildActivity(LiveCenterActivity.class, open).setup();
        screens.add(page); // its countdown ticks until it is destroyed
        Activity detail = page.get();
        detail.findViewById(R.id.btn_enter_live).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes each intent it returns, so any other screen started
        // before the wanted one is consumed and skipped while polling.
        Intent next = AppTestSupport.waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()) ? i : null;
        });
        // The room screen is built from the intent the detail page produced, with the extras it
        // added.
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        screens.add(c);
        return c.get();
    }

    /** The server's record of a member of the meeting. */
    private boolean member(int userId, String flag) {
        synchronized (server.store) {
            // Reads one boolean flag, such as "videoOff" or "talking", from the member's record
            // while holding the store's lock.
            return server.store.meetingMember(ROOM, userId, userId == 1001).get(flag).getAsBoolean();
        }
    }

    private String mode() {
        synchronized (server.store) {
            // The meeting's current mode string; for example "courseware" after the host switches
            // to documents.
            return server.store.meetingState(ROOM).get("mode").getAsString();
        }
    }

    /** The host's members panel: taps the attendee's row, then the action of the bubble that opens. */
    private void onAttendee(MeetingLiveActivity live, int action) throws Exception {
        RecyclerView rows = live.findViewById(R.id.rv_chat_user_list);
        // Two rows means both host and attendee are listed; the attendee's row is then the one at
        // index 1.
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        AppTestSupport.row(rows, 1).performClick();
        // The latest dialog is the bubble opened by the row. In these tests tip6 hands over
        // documents, tip5 makes the attendee an expert, tip3 forbids chat and tip4 removes them.
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    @Test
    public void hostRunsAMeeting() throws Exception {
        // The attendee enters on the server first, so the host's members panel lists them once the
        // screen loads.
        call(1005, "POST", "alive/meeting/interact/enter", "{\"roomId\":2004}");
        logIn(1001);
        MeetingLiveActivity live = enter(MeetingLiveActivity.class);
        TRTCCloud trtc = TRTCCloud.sharedInstance(live);
        // The host has joined room 2004 and is previewing locally; this is the state the camera
        // toggle below switches off.
        AppTestSupport.waitFor(() -> trtc.isInRoom() && trtc.getRoomId() == ROOM && trtc.isLocalPreviewStarted());

        live.findViewById(R.id.iv_open_video).performClick();
        // Each toggle is checked on the server's member record, which the screen updates only
        // after the click.
        AppTestSupport.waitFor(() -> member(1001, "videoOff"));
        assertFalse(trtc.isLocalPreviewStarted());
        live.findViewById(R.id.iv_open_mic).performClick();
        AppTestSupport.waitFor(() -> member(1001, "soundOff"));

        // The members panel: the attendee gets the documents and is made an expert.
        live.findViewById(R.id.l2).performClick();
        onAttendee(live, R.id.tip6);
        AppTestSupport.waitFor(() -> member(1005, "handleDoc"));
        onAttendee(live, R.id.tip5);
        AppTestSupport.waitFor(() -> member(1005, "expert"));

        // The attendee speaks; the host mutes everyone.
        call(1005, "GET", "alive/meeting/interact/replyTalk?roomId=2004&result=agree", null);
        live.findViewById(R.id.iv_audio_open).performClick();
        AppTestSupport.waitFor(() -> member(1005, "soundOff"));

        live.findViewById(R.id.iv_exchange_module).performClick();
        // The switch has to reach both the server's meeting state and the client's PDF mode flag.
        AppTestSupport.waitFor(() -> "courseware".equals(mode()) && CodeMasterUtils.isPdfMode());

        live.findViewById(R.id.iv_shutdown).performClick();
        // The shutdown button shows the "exit" dialog fragment. Its view is awaited because
        // requireView throws until the fragment has created it.
        DialogFragment exit = AppTestSupport.waitFor(() -> (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("exit"));
        AppTestSupport.waitFor(() -> exit.getView() != null);
        exit.requireView().findViewById(R.id.btn_exit2).performClick();
        AppTestSupport.waitFor(live::isFinishing);
        // Leaving through the dialog takes the host out of the TRTC room.
        assertFalse(trtc.isInRoom());
        synchronized (server.store) {
            // A non-null endTime shows the server ended the meeting; tearDown clears it again.
            for (JsonObject r : server.store.liveRooms) if (r.get("id").getAsInt() == ROOM) assertFalse(r.get("endTime").isJsonNull());
        }
    }

    /** The attendee's screen in the meeting with the host, the room's messages heard. */
    private MeetingPlayActivity attend() throws Exception {
        // The host enters both on the server and in the TRTC room, so the attendee's screen finds
        // a host already present.
        call(1001, "POST", "alive/meeting/interact/enter", "{\"roomId\":2004}");
        TRTCCloud.remoteEnterRoom(ROOM, "1001");
        logIn(1005);
        MeetingPlayActivity play = enter(MeetingPlayActivity.class);
        // Runs main-looper tasks posted up to 1.1 seconds ahead, so delayed steps after entering
        // can run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TRTCCloud trtc = TRTCCloud.sharedInstance(play);
        AppTestSupport.waitFor(() -> trtc.isInRoom() && subscribed.contains("meeting/2004/user"));
        // An attendee joins without a camera preview until they are invited to speak.
        assertFalse(trtc.isLocalPreviewStarted());
        return play;
    }

    /** The host invites the attendee to speak; the invitation's dialog is answered with one of its buttons. */
    private void invited(int button) throws Exception {
        // The host's invitation goes out as a room message. The dialog is matched by its message
        // text and must be showing, so an older dialog is not taken for it.
        call(1001, "GET", "alive/meeting/interact/requireTalk?roomId=2004&userId=1005", null);
        AlertDialog ask = AppTestSupport.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && shadowOf(d).getMessage().toString().contains("邀请你上麦") ? d : null;
        });
        // button is one of the AlertDialog button constants, such as BUTTON_POSITIVE to accept or
        // BUTTON_NEGATIVE to refuse.
        ask.getButton(button).performClick();
    }

    @Test
    public void attendeeAcceptsTheInvitationTurnsTheCameraOffAndLeaves() throws Exception {
        MeetingPlayActivity play = attend();
        TRTCCloud trtc = TRTCCloud.sharedInstance(play);

        invited(AlertDialog.BUTTON_POSITIVE);
        // Accepting starts both camera preview and local audio on this device, and marks the
        // attendee as talking on the server.
        AppTestSupport.waitFor(() -> trtc.isLocalPreviewStarted() && trtc.isLocalAudioStarted() && member(1005, "talking"));

        play.findViewById(R.id.iv_open_video).performClick();
        AppTestSupport.waitFor(() -> member(1005, "videoOff"));
        assertFalse(trtc.isLocalPreviewStarted());

        play.findViewById(R.id.iv_shutdown).performClick();
        AppTestSupport.waitFor(play::isFinishing);
        assertFalse(trtc.isInRoom());
        synchronized (server.store) {
            // Leaving removes 1005 from the room's member list on the server.
            assertFalse(server.store.liveRoomMembers.get(ROOM).contains(1005));
        }
    }

    @Test
    public void attendeeEnteringLateFindsTheDocumentMode() throws Exception {
        call(1001, "POST", "alive/meeting/interact/enter", "{\"roomId\":2004}");
        // Documents mode is set before the attendee enters, so the screen must learn it on entry
        // and not from a later message. attend() then sends the host's enter request a second
        // time.
        call(1001, "GET", "alive/meeting/interact/changeMode?roomId=2004&mode=courseware", null);
        MeetingPlayActivity play = attend();
        AppTestSupport.waitFor(() -> CodeMasterUtils.isPdfMode() && play.findViewById(R.id.ticLiveView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void attendeeRefusesTheInvitation() throws Exception {
        MeetingPlayActivity play = attend();
        invited(AlertDialog.BUTTON_NEGATIVE);
        // Refusing closes the invitation: either no dialog is left or the latest one is hidden.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(member(1005, "talking"));
        assertFalse(TRTCCloud.sharedInstance(play).isLocalPreviewStarted());
    }

    /** The dialog the room's message opened on the attendee's screen, once shown. */
    private DialogFragment shown(FragmentActivity play, String tag) throws Exception {
        // The fragment is first awaited by its tag, then its view, because requireView fails
        // before the view exists.
        DialogFragment d = AppTestSupport.waitFor(() -> (DialogFragment) play.getSupportFragmentManager().findFragmentByTag(tag));
        AppTestSupport.waitFor(() -> d.getView() != null);
        return d;
    }

    @Test
    public void attendeeSignsInWhenTheHostCallsTheRoll() throws Exception {
        MeetingPlayActivity play = attend();
        call(1001, "GET", "alive/meeting/interact/sign/duration?roomId=2004&duration=30", null);
        // The roll call is found by the tag "sigin" as the screen spells it.
        shown(play, "sigin").requireView().findViewById(R.id.tv_sign_in).performClick();
        AppTestSupport.waitFor(() -> member(1005, "signed"));
    }

    @Test
    public void attendeeAnswersTheAnswerCard() throws Exception {
        MeetingPlayActivity play = attend();
        // A single-choice card with four options, so the attendee can answer with exactly one
        // letter.
        call(1001, "POST", "alive/meeting/interact/question/distribute",
                "{\"roomId\":2004,\"duration\":30,\"multipleChoice\":false,\"optionCount\":4}");
        DialogFragment card = shown(play, "PlayTika");
        card.requireView().findViewById(R.id.tv_b2).performClick();
        card.requireView().findViewById(R.id.tv_tika_ok).performClick();
        AppTestSupport.waitFor(() -> {
            synchronized (server.store) {
                // The server keeps each reply as a JSON array of letters under the user id as a
                // string; choosing the option B gives ["B"] for "1005".
                return "[\"B\"]".equals(String.valueOf(server.store.meetingState(ROOM).getAsJsonObject("replies").get("1005")));
            }
        });
        // Submitting also closes the card.
        AppTestSupport.waitFor(() -> !card.isAdded());
    }

    @Test
    public void attendeeRaisesAHand() throws Exception {
        MeetingPlayActivity play = attend();
        call(1001, "GET", "alive/meeting/interact/startRaiseHand?roomId=2004&duration=30", null);
        shown(play, "raise").requireView().findViewById(R.id.tv_raise_hand).performClick();
        AppTestSupport.waitFor(() -> member(1005, "raiseHand"));
    }

    /** The host's screen, listening to the meeting, with an attendee entered on another device. */
    private MeetingLiveActivity hostWithAnAttendee() throws Exception {
        call(1005, "POST", "alive/meeting/interact/enter", "{\"roomId\":2004}");
        logIn(1001);
        MeetingLiveActivity live = enter(MeetingLiveActivity.class);
        // The host waits for the TRTC room and the room topic's subscription, so messages from the
        // attendee's requests reach this screen.
        AppTestSupport.waitFor(() -> TRTCCloud.sharedInstance(live).isInRoom() && subscribed.contains("meeting/2004/user"));
        return live;
    }

    @Test
    public void hostChatsMutesAnAttendeeAndRemovesThem() throws Exception {
        MeetingLiveActivity live = hostWithAnAttendee();

        live.findViewById(R.id.l1).performClick();
        View chat = live.findViewById(R.id.videoChat);
        ((EditText) chat.findViewById(R.id.et_msg)).setText("大家好");
        chat.findViewById(R.id.btn_send).performClick();
        // The attendee's line comes in through the server's chat endpoint, alongside the host's
        // own line sent from the screen.
        call(1005, "POST", "alive/meeting/interact/chatOnScreen", "{\"roomId\":2004,\"message\":\"主持人好\"}");
        RecyclerView lines = chat.findViewById(R.id.rv_chat);
        // Both lines arrive over MQTT; the room's chat so far, loaded on entering, may bring them again.
        AppTestSupport.waitFor(() -> lines.getAdapter().getItemCount() >= 2);

        live.findViewById(R.id.l2).performClick();
        onAttendee(live, R.id.tip3);
        AppTestSupport.waitFor(() -> member(1005, "forbidChat"));
        // Once chat is forbidden, the server refuses the attendee's next chat with code 403.
        assertEquals(403, call(1005, "POST", "alive/meeting/interact/chatOnScreen", "{\"roomId\":2004,\"message\":\"再见\"}").get("code").getAsInt());
        onAttendee(live, R.id.tip1); // 点评
        AppTestSupport.appraise(live);
        synchronized (server.store) {
            // The newest appraisal in the store must belong to this room, which shows the
            // appraisal was sent for the meeting.
            assertEquals(ROOM, server.store.liveAppraisals.get(server.store.liveAppraisals.size() - 1).get("roomId").getAsInt());
        }
        // Removing the attendee takes 1005 out of the server's member list for the room.
        onAttendee(live, R.id.tip4);
        AppTestSupport.waitFor(() -> {
            synchronized (server.store) {
                return !server.store.liveRoomMembers.get(ROOM).contains(1005);
            }
        });
    }

    @Test
    public void hostShowsAnUploadedDocument() throws Exception {
        MeetingLiveActivity live = hostWithAnAttendee();
        live.findViewById(R.id.l4).performClick(); // 文档
        AppTestSupport.confirm(); // 切换成文档模式后并选择文档？
        DialogFragment picker = shown(live, "selectTransFile");
        picker.requireView().findViewById(R.id.iv_select_file).performClick();
        AppTestSupport.confirm(); // 请选择PPT或PDF文件进行上传
        // The picked file appears in the dialog's list once uploaded; the wait checks that the
        // name appears among row 0's texts.
        AppTestSupport.pickPdf(live, "agenda.pdf");
        RecyclerView files = picker.requireView().findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> files.getAdapter().getItemCount() > 0 && AppTestSupport.texts(AppTestSupport.row(files, 0)).contains("agenda.pdf"));
        AppTestSupport.row(files, 0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the board takes the chosen file a second later
        TEduBoardController board = ((TicLiveView) live.findViewById(R.id.ticLiveView)).getMBoard();
        // The board has loaded the document when it lists a file named agenda.pdf with 3 pages.
        AppTestSupport.waitFor(() -> board.getFileInfoList().stream().anyMatch(f -> "agenda.pdf".equals(f.title) && f.pageCount == 3));
    }

    @Test
    public void hostSeesARaisedHand() throws Exception {
        MeetingLiveActivity live = hostWithAnAttendee();
        ((MeetingLiveBottomFloatMenuView) live.findViewById(R.id.bottomMenu)).doSubEvent(2);
        DialogFragment hands = shown(live, "risess");
        hands.requireView().findViewById(R.id.tv_send_hand).performClick();
        AppTestSupport.waitFor(() -> {
            synchronized (server.store) {
                // Sending from the panel starts raise-hand on the server, which records a
                // "startRaiseHand" entry in the meeting state.
                return server.store.meetingState(ROOM).has("startRaiseHand");
            }
        });
        call(1005, "GET", "alive/meeting/interact/raiseHand?roomId=2004", null);
        RecyclerView rows = hands.requireView().findViewById(R.id.rv_rise);
        // Exactly one row means the attendee's raised hand reached the host's panel.
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }
}
