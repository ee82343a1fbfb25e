package com.sellelio.course.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.common.contract.MQTTContent;
import com.sellelio.common.views.floatingview.FloatingView;
import com.sellelio.course.R;
import com.sellelio.course.timetable.activity.NewCourseMaterialsActivity;
import com.sellelio.course.timetable.activity.ProjectionHelpActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Properties;

/** J38: casting a chapter's materials to the big screen through the real MQTT broker. */
@RunWith(RobolectricTestRunner.class)
public class ProjectionTest {

    /** The room number is shown; the screen's "enterScreen" brings the floating control; lock, help, exit. */
    @Test
    public void castLockAndExit() throws Exception {
        StubServer server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        MmkvHelper.getInstance().putString("MQTT_USERNAME", "mqtt_1001");
        MmkvHelper.getInstance().putString("MQTT_PASSWORD", "mqtt-pw-1001");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("websocket_port", "disabled");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(props));
        String mqtt = System.getProperty("sellelio.mqtt");
        System.setProperty("sellelio.mqtt", "tcp://127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
        MqttClient screen = new MqttClient("tcp://127.0.0.1:" + port, "screen", new MemoryPersistence());
        try {
            Intent open = new Intent(app, NewCourseMaterialsActivity.class).putExtra("COURSE_ID", 101).putExtra("CHAPTER_ID", 1);
            NewCourseMaterialsActivity page = Robolectric.buildActivity(NewCourseMaterialsActivity.class, open).setup().get();
            FloatingView.get().attach(page);
            page.findViewById(R.id.iv_right).performClick();

            Dialog room = AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_num1) != null ? ShadowDialog.getLatestDialog() : null);
            String roomId = server.store().screenRooms.get(0).get("roomId").getAsString();
            assertEquals(roomId.substring(0, 1), ((TextView) room.findViewById(R.id.tv_num1)).getText().toString());
            assertEquals(roomId.substring(3, 4), ((TextView) room.findViewById(R.id.tv_num4)).getText().toString());

            AppTestSupport.waitFor(() -> broker.listConnectedClients().size() == 1);
            screen.connect();
            // Retained, so it reaches the app whether its subscription lands before or after.
            screen.publish("projection/" + roomId + "/user", "{\"event\":\"enterScreen\"}".getBytes(), 1, true);
            AppTestSupport.waitFor(() -> FloatingView.get().getView() != null && !room.isShowing());

            FloatingView.get().getView().performClick();
            Dialog lock = ShadowDialog.getLatestDialog();
            ((CheckBox) lock.findViewById(R.id.check_lock)).setChecked(true);
            assertTrue(FloatingView.get().isLock);
            assertEquals("解除锁定", ((TextView) lock.findViewById(R.id.tv_lock)).getText().toString());
            lock.findViewById(R.id.tv_projection_help).performClick();
            assertEquals(ProjectionHelpActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

            lock.findViewById(R.id.iv_exit).performClick();
            AppTestSupport.waitFor(() -> MQTTContent.roomId == 0 && FloatingView.get().getView() == null);
            assertTrue(server.store().screenRooms.isEmpty());
        } finally {
            if (screen.isConnected()) screen.disconnect();
            broker.stopServer();
            System.setProperty("sellelio.mqtt", mqtt);
        }
    }
}
