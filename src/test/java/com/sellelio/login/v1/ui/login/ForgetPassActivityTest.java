/*
 * Drives the forgotten-password flow end to end under Robolectric against the StubServer. The
 * login screen's forget button starts ForgetPassActivity, the SMS code is read back from the
 * server's store, and SettingPWActivity takes the new password. The test then logs in with that
 * password through LoginActivityTest's static helpers. Each screen is built by hand from the
 * Intent the previous one started, so next() links the steps and must see each start before the
 * following screen can exist.
 */
package com.sellelio.login.v1.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.sellelio.login.R;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reset a forgotten password with an SMS code, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets the shared server from AppTestSupport and resets the router first. The
        // application is Robolectric's, whose started-activity queue next() reads.
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls the application's started-activity queue until an Intent for the given class comes up.
     * getNextStartedActivity removes each Intent it returns, so starts of other classes seen
     * before the wanted one are dropped, not kept for a later call.
     */
    private Intent next(Class<?> type) throws Exception {
        return AppTestSupport.waitFor(() -> {
            Intent s = shadowOf(app).getNextStartedActivity();
            return s != null && type.getName().equals(s.getComponent().getClassName()) ? s : null;
        });
    }

    @Test
    public void checkedCodeLetsANewPasswordLogIn() throws Exception {
        String phone = "13800000004";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forget_pass).performClick();

        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class, next(ForgetPassActivity.class)).setup().get();
        ((EditText) forget.findViewById(R.id.et_phone)).setText(phone);
        forget.findViewById(R.id.tv_send_code).performClick();
        // The code is read from the server's store under the forgetPwd purpose, not from an SMS.
        // waitFor retries until the send request has reached the server and the store yields a
        // code.
        String code = AppTestSupport.waitFor(() -> server.store.smsCode("forgetPwd", phone));
        ((EditText) forget.findViewById(R.id.et_code)).setText(code);
        forget.findViewById(R.id.btn_next).performClick();

        SettingPWActivity set = Robolectric.buildActivity(SettingPWActivity.class, next(SettingPWActivity.class)).setup().get();
        ((EditText) set.findViewById(R.id.et_pass1)).setText("reset456");
        ((EditText) set.findViewById(R.id.et_pass2)).setText("reset456");
        set.findViewById(R.id.btn_confirm).performClick();

        // Waiting for LoginActivity to start shows the password screen has completed before the
        // store is read. The store keeps the password as the plain text typed.
        next(LoginActivity.class);
        assertEquals("reset456", server.store.findUser("phone", phone).get("password").getAsString());
        LoginActivityTest.logIn(phone, "reset456");
        LoginActivityTest.mainStarted(app);
    }
}
