/*
 * Opens MainActivity under Robolectric and checks its tabs and the checks it runs at start. These
 * cover the protocol dialog before the version check, the MQTT message that ends the session, the
 * finish broadcast, and the IM unread badge. open() keeps the ActivityController so tearDown can
 * take the screen down. Server-side state comes from the StubServer's store, which tests change
 * only while holding its lock. Any version a test adds is removed again in a finally block so that
 * later tests see the store unchanged.
 */
package com.sellelio.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.chat.mqtt3v.api.MqttApi;
import com.sellelio.common.views.AgreeProtocolDialog;
import com.sellelio.common.views.ForceUpdateDialog;
import com.sellelio.main.R;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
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

/** The main screen: its five tabs, its start checks, the finish broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StubServer server;
    private Application app;
    /**
     * Set only by open(). It stays null in tests that never open main, and tearDown skips it then.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Taking the screen through pause, stop and destroy lets it release what it registered, so
        // nothing stays active into the next test.
        if (controller != null) controller.pause().stop().destroy();
    }

    private MainActivity open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work the screen posted to the main looper during start, so tabs and dialogs
        // exist before the test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Fragment page(MainActivity main, ViewPager pager, int index) {
        // The page is taken from the pager's adapter for the given position, so the test can read
        // the fragment's class without knowing any fragment tag.
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    @Test
    public void opensWithFiveTabsAndSelectingOneShowsItsPage() throws Exception {
        // The role is read at start, and teacher gets HomeTeacherFragment as the first page.
        MmkvHelper.getInstance().putString("identify", "teacher");
        MainActivity main = open();
        ViewGroup nav = main.findViewById(R.id.bottom_view);
        ViewPager pager = main.findViewById(R.id.cv_content_view);
        assertEquals(5, nav.getChildCount());
        String[] titles = {"首页", "课表", "通讯录", "直播", "我的"};
        String[] pages = {"HomeTeacherFragment", "CourseFragment", "ContactFragment", "LiveFragment", "MyFragment"};
        // For each of the five tabs, the bar item must carry its title, and tapping it must select
        // the same pager index and show the expected fragment class.
        for (int i = 0; i < 5; i++) {
            assertTrue(AppTestSupport.texts(nav.getChildAt(i)).contains(titles[i]));
            nav.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(pages[i], page(main, pager, i).getClass().getSimpleName());
        }
    }

    @Test
    public void studentGetsStudentHomeAndContactsTabAsksForNotifications() throws Exception {
        MmkvHelper.getInstance().putString("identify", "student");
        // Notifications are turned off in the shadow manager, so tapping the contacts tab brings
        // up the permission prompt.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = open();
        ViewPager pager = main.findViewById(R.id.cv_content_view);
        assertEquals("HomeStudentFragment", page(main, pager, 0).getClass().getSimpleName());
        ViewGroup nav = main.findViewById(R.id.bottom_view);
        // Child 2 of the bar is the 通讯录 tab.
        nav.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("通知权限未开启，开启后才能及时收到消息"));
    }

    @Test
    public void protocolFirstThenUpdateFromServer() throws Exception {
        // A forced update, version 2.0 with code 2. The store's version list is read by the
        // server's threads, so it is changed only while holding the store's lock.
        JsonObject v2 = new JsonParser().parse("{\"id\":2,\"appId\":\"naoxiang_apk\",\"appName\":\"Sellelio\",\"apkSize\":1,"
                + "\"apkUrl\":\"download/app-2.0.apk\",\"minVersion\":\"1.0\",\"newVersion\":\"2.0\",\"versionCode\":2,"
                + "\"forceUpdate\":true,\"updateDescription\":\"修复问题\",\"createTime\":0,\"updateTime\":0}").getAsJsonObject();
        synchronized (server.store) {
            server.store.versions.add(v2);
        }
        try {
            open();
            // The protocol dialog comes first. The update dialog only follows after the agree
            // button is tapped.
            Dialog protocol = ShadowDialog.getLatestDialog();
            assertTrue(protocol instanceof AgreeProtocolDialog);
            ((Button) protocol.findViewById(R.id.btn_update_now)).performClick();
            Dialog update = AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog ? ShadowDialog.getLatestDialog() : null);
            assertEquals("发现新版本2.0", ((TextView) update.findViewById(R.id.tv_version_name)).getText().toString());
            // A forced update has no cancel button.
            assertEquals(View.GONE, update.findViewById(R.id.btn_cancel).getVisibility());
        } finally {
            synchronized (server.store) {
                server.store.versions.remove(v2);
            }
        }
    }

    @Test
    public void messageOnOwnTopicMeansLoggedInElsewhere() throws Exception {
        // The broker listens on the address in the sellelio.mqtt system property, and the peer
        // connects to the same address.
        Server broker = AppTestSupport.startBroker();
        MqttClient peer = new MqttClient(System.getProperty("sellelio.mqtt"), "peer", new MemoryPersistence());
        try {
            // The user id and MQTT credentials are saved before open(), so main connects as user
            // 1001.
            MmkvHelper.getInstance().putString("USER_ID", "1001");
            MmkvHelper.getInstance().putString("MQTT_USERNAME", "mqtt_1001");
            MmkvHelper.getInstance().putString("MQTT_PASSWORD", "mqtt-pw-1001");
            open();
            // Waiting until the app is the only connected client ensures its session exists before
            // the peer connects and publishes.
            AppTestSupport.waitFor(() -> broker.listConnectedClients().size() == 1);
            peer.connect();
            // Retained, so it reaches the app whether its subscription lands before or after.
            peer.publish("User/1001", "login".getBytes(), 1, true);
            AppTestSupport.waitFor(() -> AppTestSupport.texts(ShadowDialog.getLatestDialog() == null ? null
                    : ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("设备已在其他设备登录"));
            // Once the dialog shows, the MQTT connection is closed. Two seconds of main-looper
            // time later, the saved user id and MQTT username have been cleared.
            assertFalse(MqttApi.isConnected());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("", MmkvHelper.getInstance().getString("USER_ID"));
            assertEquals("", MmkvHelper.getInstance().getString("MQTT_USERNAME"));
        } finally {
            // The broker is stopped even after a failure, so the next test can start its own.
            if (peer.isConnected()) peer.disconnect();
            broker.stopServer();
        }
    }

    @Test
    public void finishBroadcastClosesMain() throws Exception {
        MainActivity main = open();
        assertFalse(main.isFinishing());
        // The action string must match the one main registered for; sending it and idling the
        // looper is all it takes to finish the screen.
        app.sendBroadcast(new Intent("com.sellelio.main.ui.FINISH_ACTIVITY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void contactsBadgeCountsWhatArrivedBeforeTheImLogin() throws Exception {
        // Logging out first means the message below arrives while no IM user is logged in.
        TIMManager.getInstance().logout();
        // A text message from 1005 to 1006 is queued before main opens.
        V2TIMManager.getMessageManager().send(new V2TIMMessage("1005", "1006", null, true, "在吗"));
        MainActivity main = open(); // reads the total while the IM login is not done
        // Both callbacks are empty because success is observed through the badge the tab gains.
        TIMManager.getInstance().login("1006", server.store.imUserSign(1006), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        View contacts = ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(2);
        AppTestSupport.waitFor(() -> AppTestSupport.texts(contacts).size() == 2); // the unread total beside 通讯录
    }
}
