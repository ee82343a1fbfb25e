/*
 * Exercises LoginActivity against the StubServer: a good password, a wrong one, and an empty one.
 * The static logIn and mainStarted helpers are shared with the register and forgotten-password
 * tests. logIn only types and taps, so every caller must wait for the outcome itself: the main
 * screen start, a server dialog, or a toast. Results are checked in MMKV, in the server's token
 * table and in the IM manager.
 */
package com.sellelio.login.v1.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.login.R;
import com.sellelio.main.ui.MainActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and password on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the login screen, types phone and password, taps log in. */
    public static LoginActivity logIn(String phone, String password) {
        // Builds a fresh LoginActivity on each call and returns as soon as the button is tapped,
        // without waiting for the request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Waits until the main screen is started (other starts are skipped). */
    public static Intent mainStarted(Application app) throws Exception {
        // Each poll consumes one started Intent. Starts of other classes, such as the screen that
        // opened login, are thrown away until MainActivity's start turns up.
        return AppTestSupport.waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && MainActivity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
        });
    }

    @Test
    public void storedPasswordOpensMainAsTeacher() throws Exception {
        LoginActivity login = logIn("13800000001", "teach123");
        mainStarted(app);
        AppTestSupport.waitFor(login::isFinishing);
        // Account 13800000001 with teach123 is user 1001. The saved user id and role, the server's
        // owner of the stored access token and the IM login user must all agree on it.
        assertEquals("1001", MmkvHelper.getInstance().getString("USER_ID"));
        assertEquals("teacher", MmkvHelper.getInstance().getString("identify"));
        assertEquals(Integer.valueOf(1001), server.store.userForAccessToken(MmkvHelper.getInstance().getString("access_token")));
        assertEquals("1001", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        LoginActivity login = logIn("13800000001", "wrong1");
        // the wait dialog shows first; the server's message follows in its own dialog
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "用户名或密码错误".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // A refused password keeps the login screen open, and no access token is saved, so it
        // reads back as an empty string.
        assertFalse(login.isFinishing());
        assertEquals("", MmkvHelper.getInstance().getString("access_token"));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        // An empty password is refused locally with a toast. The wait dialog that precedes every
        // request never appears, so no alert dialog at all proves that nothing was sent.
        logIn("13800000001", "");
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", MmkvHelper.getInstance().getString("access_token"));
    }
}
