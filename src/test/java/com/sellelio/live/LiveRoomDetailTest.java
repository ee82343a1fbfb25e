/*
 * Robolectric tests of a live room's detail screen: what its countdown shows, its password
 * screens, and which room screen it starts for each role. A detail screen is opened either from a
 * Content extra built from a store room, or from a share link. room() changes one seeded room and
 * records the old values in changed and saved, and tearDown writes them back. opened() keeps each
 * activity controller in details so that tearDown can destroy it and stop its countdown. started()
 * polls for the next started activity with a given class name. The router's warnings are collected
 * in routerWarnings.
 */
package com.sellelio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellelio.live.bean.Content;
import com.sellelio.live.ui.common.CommonInputPassActivity;
import com.sellelio.live.ui.common.LiveCenterActivity;
import com.sellelio.live.ui.course.InputPassActivity;
import com.sellelio.live.ui.meeting.InputPassMeetingActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A live room's detail page (LiveCenterActivity): countdown, password screens, handing over to the room screen by role. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomDetailTest {

    private StubServer server;
    /**
     * The live store object that room() last changed. A second call replaces it, so only the last
     * room's values are put back.
     */
    private JsonObject changed;
    /**
     * The changed room's old values, by key.
     */
    private JsonObject saved;
    /** What ARouter reports, among it the routes it finds no screen for. */
    private final List<String> routerWarnings = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        // The logger keeps ARouter's warning messages and drops everything else.
        ARouter.setLogger(new ILogger() {
            public void showLog(boolean b) { }
            public void showStackTrace(boolean b) { }
            public void debug(String t, String m) { }
            public void info(String t, String m) { }
            public void warning(String t, String m) { routerWarnings.add(m); }
            public void error(String t, String m) { }
            public void error(String t, String m, Throwable e) { }
            public void monitor(String m) { }
            public boolean isMonitorMode() { return false; }
            public String getDefaultTag() { return "ARouter"; }
        });
        // The app is granted camera and microphone permission before each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        // Destroying each opened detail screen stops its countdown from ticking into later tests.
        for (ActivityController<LiveCenterActivity> page : details) page.pause().stop().destroy();
        details.clear();
        AppTestSupport.closeHost();
        if (changed != null) {
            synchronized (server.store) {
                // Each saved value goes back under its key. A key the room lacked was saved as
                // JSON null, so it comes back as null and is not removed.
                for (String k : saved.keySet()) changed.add(k, saved.get(k));
            }
        }
    }

    /** Changes a seeded room for this test only; tearDown puts the old values back. */
    private JsonObject room(int id, String... keyValues) {
        synchronized (server.store) {
            for (JsonObject r : server.store.liveRooms) {
                if (r.get("id").getAsInt() != id) continue;
                changed = r;
                saved = new JsonObject();
                // keyValues holds pairs of key and value, and each value is stored as a JSON
                // string, so "false" is the string "false" and not a boolean.
                for (int i = 0; i < keyValues.length; i += 2) {
                    saved.add(keyValues[i], r.get(keyValues[i]));
                    r.addProperty(keyValues[i], keyValues[i + 1]);
                }
                // A deep copy is returned, so later edits such as detail() setting "living" never
                // reach the store.
                return r.deepCopy();
            }
        }
        throw new AssertionError("no room " + id);
    }

    /** The detail page as a list row opens it: the row's item (as the list answers it) under "liveItem". */
    private static Activity detail(JsonObject room, int living) {
        // living tells the screen the room's state; these tests pass 1 for rooms that are live now
        // and 2 for past rooms.
        room.addProperty("living", living);
        // Gson turns the room JSON into the same Content type the list uses, and the screen reads
        // it from the "liveItem" extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LiveCenterActivity.class)
                .putExtra("liveItem", new Gson().fromJson(room, Content.class));
        return opened(open);
    }

    /** The detail pages opened, destroyed after each test: each one's countdown ticks until then. */
    private static final List<ActivityController<LiveCenterActivity>> details = new CopyOnWriteArrayList<>();

    private static Activity opened(Intent open) {
        // setup() takes the activity through create, start and resume, and its controller is kept
        // so tearDown can destroy it.
        ActivityController<LiveCenterActivity> page = Robolectric.buildActivity(LiveCenterActivity.class, open).setup();
        details.add(page);
        return page.get();
    }

    private static Intent started(Activity from, String className) throws Exception {
        return AppTestSupport.waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so intents for other classes
            // are thrown away during the wait.
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent() != null && className.equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    /**
     * Only sets the text, and any check it triggers comes from the screen itself. A password
     * shorter than the box also needs OK, as the last test shows.
     */
    private static void enterPassword(Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.ce_passwd)).setText(password);
    }

    /** Waits for the refusal; the wait dialog shown while the password is checked comes first. */
    private static void refused() throws Exception {
        AppTestSupport.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The refusal message is matched exactly, so the wait dialog shown earlier never
            // satisfies the condition.
            return d != null && "进入失败:房间密码错误".equals(String.valueOf(shadowOf(d).getMessage()));
        });
    }

    @Test
    public void aListRowOpensTheRoomPageWithItsCountdown() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        LiveFragment live = AppTestSupport.showTab("/live/Live");
        ViewPager pager = live.requireView().findViewById(R.id.view_pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        View row = AppTestSupport.waitFor(() -> {
            RecyclerView rv = page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
            if (rv == null) return null;
            // The list is measured and laid out on each poll so that rows exist before their
            // titles are searched.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView title = rv.getChildAt(i).findViewById(R.id.tv_title);
                if (title != null && "分数的初步认识".contentEquals(title.getText())) return rv.getChildAt(i);
            }
            return null;
        });
        // Clicking the row only records the start intent, and opened() then builds the activity
        // from it.
        row.performClick();
        Intent open = started(live.requireActivity(), LiveCenterActivity.class.getName());
        Activity detail = opened(open);
        // Starts in 2030: the countdown gives the days left, entry opens an hour before.
        TextView countdown = detail.findViewById(R.id.t1);
        // The countdown shows the number of days, for example "直播1500天后开始"; only its form is
        // checked, since the number depends on today's date.
        AppTestSupport.waitFor(() -> countdown.getText().toString().matches("直播\\d+天后开始"));
        assertEquals("可提前60分钟进入", ((TextView) detail.findViewById(R.id.tv_enter_time)).getText().toString());
        // The enter button cannot be clicked this long before the start.
        assertFalse(detail.findViewById(R.id.btn_enter_live).isClickable());
        assertEquals("课程介绍", ((TextView) detail.findViewById(R.id.tv_live_intr_tag)).getText().toString());
    }

    @Test
    public void meetingHostGetsTheHostScreenAndAnotherTeacherTheViewerScreen() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        // User 1001 enters meeting 2004 while it is live and is sent to the host screen.
        Activity host = detail(room(2004), 1);
        host.findViewById(R.id.btn_enter_live).performClick();
        Intent hostScreen = started(host, "com.sellelio.live.ui.meeting.live.MeetingLiveActivity");
        assertEquals(2004, hostScreen.getIntExtra("mRoomId", 0));
        assertEquals(1001, hostScreen.getIntExtra("mUserId", 0));

        // Logging in as 1005 replaces the user, and the same meeting then leads to the viewer
        // screen.
        AppTestSupport.logIn(1005, "teacher");
        Activity viewer = detail(room(2004), 1);
        viewer.findViewById(R.id.btn_enter_live).performClick();
        assertEquals(1005, started(viewer, "com.sellelio.live.ui.meeting.play.MeetingPlayActivity").getIntExtra("mUserId", 0));
    }

    @Test
    public void courseCreatorIsHandedToTheTeacherRoomScreen() throws Exception {
        AppTestSupport.logIn(1005, "teacher");
        // User 1005 enters course 2003, and is sent to the teacher's room screen.
        Activity detail = detail(room(2003), 1);
        detail.findViewById(R.id.btn_enter_live).performClick();
        assertEquals(1005, started(detail, "com.sellelio.live.ui.course.live.RTCLiveActivity").getIntExtra("mUserId", 0));
        // The detail screen finishes after handing over.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareLinkOfAPasswordMeetingRefusesAWrongPassword() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        // The start time is set 30 × 60 × 1000 = 1,800,000 ms from now, which falls inside the
        // 60-minute early-entry window.
        room(2002, "startTime", String.valueOf(System.currentTimeMillis() + 30 * 60 * 1000L));
        // The room id 2002 comes from the share link's path, and no Content extra is given.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/share/meeting/2002"));
        Activity detail = opened(link);
        // Half an hour before the start: the countdown runs and entry is open.
        AppTestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.t1)).getText().toString().startsWith("开播倒计时 00:"));
        assertEquals("主持人：", ((TextView) detail.findViewById(R.id.tv_speaker_tag)).getText().toString());
        // The test waits until the countdown has enabled entry before clicking.
        AppTestSupport.waitFor(() -> detail.findViewById(R.id.btn_enter_live).isClickable());
        detail.findViewById(R.id.btn_enter_live).performClick();
        Intent ask = started(detail, InputPassMeetingActivity.class.getName());
        // The password screen is built from the intent that the detail screen started.
        Activity pass = Robolectric.buildActivity(InputPassMeetingActivity.class, ask).setup().get();

        enterPassword(pass, "654321");
        // A wrong password leads to the refusal dialog.
        refused();
        enterPassword(pass, "123456");
        // 123456 is accepted, and the room id is passed on to the meeting viewer screen.
        assertEquals(2002, started(pass, "com.sellelio.live.ui.meeting.play.MeetingPlayActivity").getIntExtra("mRoomId", 0));
    }

    @Test
    public void studentGivesACourseRoomsPasswordAndIsHandedToTheViewerScreen() throws Exception {
        AppTestSupport.logIn(1002, "student");
        // Course 2003 gets its own password and is made not open, so a student has to give the
        // password.
        JsonObject locked = room(2003, "secret", "135790", "open", "false");
        Activity detail = detail(locked, 1);
        detail.findViewById(R.id.btn_enter_live).performClick();
        Activity pass = Robolectric.buildActivity(InputPassActivity.class, started(detail, InputPassActivity.class.getName())).setup().get();

        enterPassword(pass, "000000");
        refused();
        enterPassword(pass, "135790");
        assertEquals(2003, started(pass, "com.sellelio.live.ui.course.play.RTCPlayActivity").getIntExtra("mRoomId", 0));
        // The password screen finishes once it has handed over.
        assertTrue(pass.isFinishing());
    }

    @Test
    public void roomPageSharesTheRoomToWeChatThroughItsShareSheet() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        // Room 2005 is opened as a past room, with living set to 2.
        AppCompatActivity detail = (AppCompatActivity) detail(room(2005), 2);
        // iv_right opens a share sheet tagged "shareDialog" in the activity's fragment manager.
        detail.findViewById(R.id.iv_right).performClick();
        DialogFragment sheet = AppTestSupport.waitFor(() -> (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("shareDialog"));
        // the sheet's room, with its recording, goes into the saved state when the app is put away
        Parcel state = Parcel.obtain();
        // writeBundle fails the test if anything in the sheet's arguments cannot be written to a
        // Parcel.
        state.writeBundle(sheet.requireArguments());
        state.recycle();
        AppTestSupport.waitFor(sheet::getView).findViewById(R.id.iv_wechat).performClick();
        // The link goes to the WeChat SDK, which finds no WeChat on this machine.
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null
                && String.join("", AppTestSupport.texts(ShadowToast.getLatestToast().getView())).equals("没检查到微信"));
    }

    @Test
    public void pastPasswordRoomPlaysItsRecordingOnlyWithThePassword() throws Exception {
        AppTestSupport.logIn(1002, "parent");
        // Past room 2005 gets the password 1122 and is made not open.
        Activity detail = detail(room(2005, "secret", "1122", "open", "false"), 2);
        // The play button appears once the page has loaded the room.
        View play = detail.findViewById(R.id.iv_pause);
        AppTestSupport.waitFor(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        Intent ask = started(detail, CommonInputPassActivity.class.getName());

        Activity wrong = Robolectric.buildActivity(CommonInputPassActivity.class, ask).setup().get();
        enterPassword(wrong, "000000");
        // A wrong six-digit password closes the password screen, and the play button stays
        // visible.
        assertTrue(wrong.isFinishing());
        assertEquals(View.VISIBLE, play.getVisibility());
        // A fresh password screen is built from the same intent for the second try.
        Activity right = Robolectric.buildActivity(CommonInputPassActivity.class, ask).setup().get();
        // shorter than the box, so it is given with OK
        enterPassword(right, "1122");
        right.findViewById(R.id.tv_ok).performClick();
        // The play button is hidden once the recording is allowed to play.
        AppTestSupport.waitFor(() -> play.getVisibility() == View.GONE);
    }
}
