package com.sellelio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lzy.okgo.OkGo;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.common.contract.MQTTContent;
import com.sellelio.base.config.AppConfig;
import com.sellelio.chat.mqtt3v.api.MqttApi;
import com.sellelio.stubserver.StubServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.android.service.MqttService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

/** What the app's tests share: the server stand-in on this machine, ARouter set up anew, waiting. */
public final class AppTestSupport {

    private static StubServer server;
    private static ActivityController<AppCompatActivity> host;

    private AppTestSupport() {
    }

    /**
     * Starts the server stand-in once and points the app's address settings at this machine; cancels
     * the requests an earlier test left in flight, so their answers reach no later test.
     */
    public static synchronized StubServer server() throws Exception {
        OkGo.getInstance().cancelAll();
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("sellelio.server", server.url());
            System.setProperty("sellelio.cos", server.url().substring(0, server.url().length() - 1));
            System.setProperty("sellelio.storage", server.url() + "storage/");
            System.setProperty("sellelio.mqtt", "tcp://127.0.0.1:1883");
        }
        return server;
    }

    /** ARouter keeps its init flag and context in statics that outlive one test's Application. */
    public static void resetRouter() throws Exception {
        for (Class<?> c : new Class<?>[]{ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
            Field f = c.getDeclaredField("hasInit");
            f.setAccessible(true);
            f.set(null, false);
        }
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        ARouter.init((Application) RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds (a loaded or two-core machine is slow to start a room). */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Builds a tab's fragment through its route and shows it in a host activity, made visible as MainActivity's pager does when its tab is chosen. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T showTab(String route) {
        Fragment tab = (Fragment) ARouter.getInstance().build(route).navigation();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) tab;
    }

    /** Lets the requests in flight answer while the host's views still stand, then ends the activity that showTab opened, if any. */
    public static void closeHost() throws InterruptedException {
        okhttp3.Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        for (long end = System.currentTimeMillis() + 5_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (requests.runningCallsCount() + requests.queuedCallsCount() == 0) break;
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (host != null) host.pause().stop().destroy();
        host = null;
    }

    /** Stores what a login leaves for a seeded user: a token the server stand-in issued, the id, the profile, the identity. */
    public static void logIn(int userId, String identify) {
        synchronized (server.store) {
            MmkvHelper.getInstance().putString("access_token", server.store.issueTokens(userId).get("access_token").getAsString());
            MmkvHelper.getInstance().putString("USER_INFO", server.store.profile(userId).toString());
        }
        MmkvHelper.getInstance().putString("USER_ID", String.valueOf(userId));
        MmkvHelper.getInstance().putString("identify", identify);
    }

    /** Logs in as {@link #logIn} does, with the MQTT account a login stores, and connects to the broker as MainActivity does
     *  after a login, before a room screen is opened (the room screen's own two connects would race to make the client). */
    public static void logInConnected(int userId, String identify) throws Exception {
        logIn(userId, identify);
        MmkvHelper.getInstance().putString("MQTT_USERNAME", "mqtt_" + userId);
        MmkvHelper.getInstance().putString("MQTT_PASSWORD", "pw");
        if (!MqttApi.isConnected()) {
            MqttApi.connect(AppConfig.getMQURL(), MQTTContent.getMqttUsername(), MQTTContent.getMqttPassword(), MQTTContent.getClientId());
            waitFor(MqttApi::isConnected);
        }
    }

    /** As {@link #startBroker()}, and records each topic subscribed at the broker, so that a test tells a room only once its screen listens. */
    public static Server startBroker(java.util.Set<String> subscribed) throws Exception {
        Server broker = startBroker();
        broker.addInterceptHandler(new io.moquette.interception.AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            @Override
            public void onSubscribe(io.moquette.interception.messages.InterceptSubscribeMessage m) {
                subscribed.add(m.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable e) {
            }
        });
        return broker;
    }

    /** What another user does on another device: one request to the server stand-in with that user's token. */
    public static com.google.gson.JsonObject callAs(int userId, String method, String path, String json) throws Exception {
        String token;
        synchronized (server.store) {
            token = server.store.issueTokens(userId).get("access_token").getAsString();
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (java.io.OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            return new com.google.gson.Gson().fromJson(in.useDelimiter("\\A").next(), com.google.gson.JsonObject.class);
        }
    }

    /** Every non-empty text shown in this view and below it, in layout order. */
    public static List<String> texts(View v) {
        List<String> into = new ArrayList<>();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) into.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return into;
    }

    /** Starts an MQTT broker on a free port of this machine, points the app's MQTT setting ("sellelio.mqtt") at it
     *  and binds the MQTT service the app's client uses. The caller stops the broker. */
    public static Server startBroker() throws Exception {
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
        System.setProperty("sellelio.mqtt", "tcp://127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
        return broker;
    }

    /** The row at this position once the list shows it. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position) throws Exception {
        return waitFor(() -> {
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        });
    }

    /** In the 点评 dialog (tag "edit") that a room screen shows, picks the first score of one dimension and sends it;
     *  returns once the dialog closes, as it does when the appraisal is taken. */
    public static void appraise(androidx.fragment.app.FragmentActivity screen) throws Exception {
        androidx.fragment.app.DialogFragment comment = waitFor(() -> (androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("edit"));
        android.widget.LinearLayout dimensions = waitFor(() -> comment.getView() == null ? null : comment.getView().findViewById(com.sellelio.live.R.id.l_dimensions));
        waitFor(() -> dimensions.getChildCount() == 4);
        ((android.widget.RadioGroup) dimensions.getChildAt(1)).getChildAt(0).performClick();
        comment.requireView().findViewById(com.sellelio.live.R.id.btn_ok).performClick();
        waitFor(() -> !comment.isAdded());
    }

    /** Taps OK on the confirmation (MessageDialog) that the screen shows. */
    public static void confirm() throws Exception {
        android.app.AlertDialog d = waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() ? (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog() : null);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Answers the file picker that the screen started with a copy, so named, of the seeded three-page PDF. */
    public static void pickPdf(android.app.Activity screen, String name) throws Exception {
        java.io.File pdf = new java.io.File(screen.getCacheDir(), name);
        try (java.io.InputStream in = new java.net.URL(server.url() + "material/9004.pdf").openStream()) {
            java.nio.file.Files.copy(in, pdf.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pdf)));
    }

    /** Builds the screen the app starts next, once it starts one, after checking that it is of this type. */
    public static <T extends android.app.Activity> T next(Class<T> type) throws Exception {
        Intent started = waitFor(() -> shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        org.junit.Assert.assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }
}
