/*
 * Drives the login screen under Robolectric: tapping its protocol row should start
 * ProtocolActivity. The test then builds that page from the captured intent and checks the URL its
 * web view last loaded.
 */
package com.sellelio.my.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.sellelio.login.v1.ui.login.LoginActivity;
import com.sellelio.my.R;
import com.sellelio.testing.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user agreement from the login screen (About us opens both pages: MyFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test starts with the shared stub server and a reset router, so an earlier test's
        // routes do not leak in.
        AppTestSupport.server();
        AppTestSupport.resetRouter();
        app = RuntimeEnvironment.getApplication();
    }

    private String pageOpened(Class<? extends Activity> type) throws Exception {
        Intent i = AppTestSupport.waitFor(() -> {
            Intent s = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity removes the intent from the started queue, so an intent for
            // any other activity is dropped. Returning null then lets waitFor keep asking.
            return s != null && type.getName().equals(s.getComponent().getClassName()) ? s : null;
        });
        // Passing the captured intent gives the page the extras its caller set. setup() takes it
        // through create, start and resume, so the web view has already loaded before its URL is
        // read.
        Activity page = Robolectric.buildActivity(type, i).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    @Test
    public void agreementOpensFromTheLoginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(com.sellelio.login.R.id.ll_protocol).performClick();
        assertEquals("https://static.example/default/userprotocol.html", pageOpened(ProtocolActivity.class));
    }
}
