/*
 * Exercises the app's MQTT path against a broker started for the test, while the app's server
 * requests are answered from server.store. The first test seeds MQTT credentials, registers a
 * listener and opens the main screen. It then waits for the server to record the app's client id,
 * and for the client to connect, before it adds a topic and publishes to it from a second client.
 * The finally block unregisters, unsubscribes and disconnects, so later tests do not start with
 * this listener, topic or connection.
 */
package com.sellelio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.gson.JsonObject;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.chat.mqtt3v.api.MqttApi;
import com.sellelio.chat.service.MqttSMSService;
import com.sellelio.chat.mqtt3v.interfaces.SimListener;
import com.sellelio.common.contract.MQTTContent;
import com.sellelio.main.ui.MainActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The MQTT layer: the main screen connects to the broker and reports its client id; a topic added later reaches the registered listeners. */
@RunWith(RobolectricTestRunner.class)
public class MqttServicesTest {

    @Test
    public void clientIdIsReportedAndAnAddedTopicReachesListeners() throws Exception {
        StubServer server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        Application app = RuntimeEnvironment.getApplication();
        Server broker = AppTestSupport.startBroker();
        // A second client, pointed at the broker address in the sellelio.mqtt system property,
        // publishes what the app should hear.
        MqttClient peer = new MqttClient(System.getProperty("sellelio.mqtt"), "peer", new MemoryPersistence());
        // Listener callbacks may run off the test thread. A CopyOnWriteArrayList lets the waiting
        // test read the list while the callbacks add to it.
        List<String> heard = new CopyOnWriteArrayList<>();
        SimListener listener = new SimListener() {
            @Override
            public void onReceiveMessage(String topic, String message) {
                // Topic and payload are joined by one space, which is the form the final wait
                // looks for.
                heard.add(topic + " " + message);
            }
        };
        ActivityController<MainActivity> main = null;
        try {
            AppTestSupport.logIn(1001, "teacher");
            // The credentials are stored before the main screen is set up below.
            MmkvHelper.getInstance().putString("MQTT_USERNAME", "mqtt_1001");
            MmkvHelper.getInstance().putString("MQTT_PASSWORD", "mqtt-pw-1001");
            MqttApi.registerListener(listener);
            main = Robolectric.buildActivity(MainActivity.class).setup();
            String clientId = MQTTContent.getClientId();
            // Iterates under the store's monitor so the map is not read mid-update. It yields the
            // entry whose mqttClientId matches, and null until one appears; waitFor hands that
            // entry back.
            JsonObject reported = AppTestSupport.waitFor(() -> {
                synchronized (server.store) {
                    for (JsonObject c : server.store.mqttClients.values()) {
                        if (clientId.equals(c.get("mqttClientId").getAsString())) return c;
                    }
                }
                return null;
            });
            // The reported client belongs to the logged-in user 1001.
            assertEquals(1001, reported.get("userId").getAsInt());
            // The topic is added only after the client reports it is connected.
            AppTestSupport.waitFor(MqttApi::isConnected);
            // as a live room adds its room's topic
            MqttApi.addSubscribeTopic("class/7/user", 0);
            peer.connect();
            // Retained, so it reaches the app whether its subscription lands before or after.
            peer.publish("class/7/user", "上课".getBytes(StandardCharsets.UTF_8), 1, true);
            AppTestSupport.waitFor(() -> heard.contains("class/7/user 上课"));
        } finally {
            MqttApi.unregisterListener(listener);
            MqttApi.unsubscribeTopic("class/7/user");
            // main stays null if setup threw, and then the activity teardown is skipped.
            if (main != null) main.pause().stop().destroy();
            if (peer.isConnected()) peer.disconnect();
            MqttApi.disconnect();
            // The broker is stopped last, after both clients have disconnected.
            broker.stopServer();
        }
    }

    /** The SMS service hears subscribe requests (MqttEvent) from its start until it stops. */
    @Test
    public void smsServiceHearsSubscribeRequestsWhileItRuns() {
        // create() runs only onCreate. The service must be registered on the default EventBus from
        // then until destroy() runs onDestroy.
        ServiceController<MqttSMSService> service = Robolectric.buildService(MqttSMSService.class).create();
        assertTrue(EventBus.getDefault().isRegistered(service.get()));
        service.destroy();
        assertFalse(EventBus.getDefault().isRegistered(service.get()));
    }
}
