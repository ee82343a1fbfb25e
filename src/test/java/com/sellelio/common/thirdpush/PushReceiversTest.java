/*
 * Drives the vendor push receivers by broadcast, then reads what reached IM from the offline push
 * config kept for user 1001. The manufacturer set through ShadowBuild is switched to match each
 * vendor before that vendor's broadcasts. The order of steps matters: the HUAWEI token is sent
 * while IM is logged out and must appear only after login and after the main screen opens. The
 * later Xiaomi register then replaces both the token and the business id.
 */
package com.sellelio.common.thirdpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sellelio.main.ui.MainActivity;
import com.sellelio.testing.AppTestSupport;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;

/** Vendor push: the Huawei and Xiaomi receivers hand their tokens to IM; a tapped notification opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    /**
     * Kept in a field so that tearDown destroys the activity even when an assertion fails partway
     * through.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
    }

    private static V2TIMOfflinePushConfig imToken() {
        // Returns null until a token has been handed to IM for user 1001, as the first check
        // relies on.
        return V2TIMManager.getOfflinePushManager().getOfflinePushConfig("1001");
    }

    @Test
    public void tokensReachImAndATappedNotificationOpensMain() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetRouter();
        Application app = RuntimeEnvironment.getApplication();
        // Logs out first, so the token arrives while no IM user is logged in.
        TIMManager.getInstance().logout();
        ShadowBuild.setManufacturer("HUAWEI");
        // A token that comes before the IM login is kept and handed to IM once the main screen opens.
        app.sendBroadcast(new Intent("com.sellelio.common.thirdpush.HUAWEIPushReceiver").putExtra("token", "hw-token"));
        // Runs the receiver's queued main-thread work before checking that nothing has reached IM
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(imToken());
        AppTestSupport.logIn(1001, "teacher");
        TIMManager.getInstance().login("1001", AppTestSupport.server().store.imUserSign(1001), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Any IM login error fails the test straight away.
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess() {
            }
        });
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("hw-token", AppTestSupport.waitFor(PushReceiversTest::imToken).getToken());
        // The business id is asserted as given: 10002 under the HUAWEI manufacturer, and 10001
        // under Xiaomi below.
        assertEquals(10002, imToken().getBusinessID());

        // Drops the activities the main screen has already started, so the next one read is the
        // one the notification opens.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("com.sellelio.common.utils.NotificationUtils"));
        Intent opened = AppTestSupport.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        ShadowBuild.setManufacturer("Xiaomi");
        // A register command whose argument list carries one registration id.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message",
                new MiPushCommandMessage("register", Collections.singletonList("mi-reg-id"), 0, null)));
        AppTestSupport.waitFor(() -> "mi-reg-id".equals(imToken().getToken()));
        assertEquals(10001, imToken().getBusinessID());
        // A tapped Xiaomi notification is only logged: nothing opens.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message", new MiPushMessage("作业", true)));
        // Idles first, so any activity start the message triggered has already happened when the
        // test asserts that none did.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
