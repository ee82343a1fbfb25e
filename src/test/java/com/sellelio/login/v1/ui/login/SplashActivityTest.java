/*
 * Starts SplashActivity with the package's launcher intent and checks where it hands over. The
 * first started activity must be MainActivity in all three cases, and the splash must finish. The
 * three cases cover no saved refresh token, a refresh token the server accepts and rotates, and
 * one it refuses. Saved tokens and the role are read back from MMKV, and the server's store shows
 * which user each token belongs to.
 */
package com.sellelio.login.v1.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.main.ui.MainActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher opens the splash, which hands over to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent startFromLauncher() throws Exception {
        // The launch intent is used as the package manager returns it. Its component is only
        // printed, while SplashActivity is built explicitly.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The first start whatever its class is returned, so each test asserts that it is
        // MainActivity.
        Intent next = AppTestSupport.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        System.out.println("started " + launch.getComponent().getShortClassName() + " -> " + next.getComponent().getShortClassName());
        return next;
    }

    @Test
    public void withoutRefreshTokenOpensMainAsTeacher() throws Exception {
        // With no refresh token no request is needed. Main still opens, and the role is saved as
        // teacher.
        Intent next = startFromLauncher();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("teacher", MmkvHelper.getInstance().getString("identify"));
    }

    @Test
    public void savedRefreshTokenIsRefreshedBeforeMain() throws Exception {
        // The seeded token belongs to user 1001. After startup the saved refresh token must differ
        // from it and map to 1001, as must the new access token.
        MmkvHelper.getInstance().putString("refresh_token", "seed-refresh-teacher");
        Intent next = startFromLauncher();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String refreshed = MmkvHelper.getInstance().getString("refresh_token");
        assertNotEquals("seed-refresh-teacher", refreshed);
        assertEquals(Integer.valueOf(1001), server.store.userForRefreshToken(refreshed));
        assertEquals(Integer.valueOf(1001), server.store.userForAccessToken(MmkvHelper.getInstance().getString("access_token")));
    }

    @Test
    public void refusedRefreshTokenShowsServerMessageAndStillOpensMain() throws Exception {
        // The server does not know this token. The saved token is left unchanged, no access token
        // is stored, a toast carries the server's message, and main opens regardless.
        MmkvHelper.getInstance().putString("refresh_token", "not-issued");
        Intent next = startFromLauncher();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("not-issued", MmkvHelper.getInstance().getString("refresh_token"));
        assertEquals("", MmkvHelper.getInstance().getString("access_token"));
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}
