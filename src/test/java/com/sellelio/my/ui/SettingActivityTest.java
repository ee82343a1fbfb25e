/*
 * Runs two settings flows against the stub server under Robolectric: a user logs in and reaches
 * SettingActivity through the Mine tab's row. From there the test either changes the password in
 * ModifyActivity or confirms logout. Every step waits for the next started activity, matched by
 * class, or the latest alert dialog, matched by message, before building or acting on it, so steps
 * must follow the user's order. Results are read back from the server's user store or from
 * MmkvHelper storage.
 */
package com.sellelio.my.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import androidx.fragment.app.Fragment;

import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.login.v1.ui.login.LoginActivity;
import com.sellelio.login.v1.ui.login.LoginActivityTest;
import com.sellelio.login.v1.ui.login.ModifyActivity;
import com.sellelio.my.R;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Change the password and log out from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Kept so a test can read the stored user record after the flow finishes.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Closes the host after each test so the next one starts without it.
        AppTestSupport.closeHost();
    }

    private Intent next(Class<?> type) throws Exception {
        return AppTestSupport.waitFor(() -> {
            // Intents for other classes are consumed and skipped, so any earlier start still
            // queued cannot be mistaken for this one.
            Intent s = shadowOf(app).getNextStartedActivity();
            return s != null && type.getName().equals(s.getComponent().getClassName()) ? s : null;
        });
    }

    /** Mine tab, then its settings row, as the user gets there. */
    private SettingActivity openSettingsFromMine() throws Exception {
        // showTab returns the fragment for the given route, and requireView fails if that fragment
        // has no view yet.
        AppTestSupport.<Fragment>showTab("/my/My").requireView().findViewById(R.id.crv6).performClick();
        return Robolectric.buildActivity(SettingActivity.class, next(SettingActivity.class)).setup().get();
    }

    /**
     * Writes the same new value into both the new and confirm fields, so only the old password
     * decides whether the change is accepted.
     */
    private static void type(ModifyActivity m, String old, String fresh) {
        ((EditText) m.findViewById(com.sellelio.login.R.id.et_old_pass)).setText(old);
        ((EditText) m.findViewById(com.sellelio.login.R.id.et_new_pass)).setText(fresh);
        ((EditText) m.findViewById(com.sellelio.login.R.id.et_confirm_pass)).setText(fresh);
        m.findViewById(com.sellelio.login.R.id.btn_confirm).performClick();
    }

    private static AlertDialog dialogSaying(String message) throws Exception {
        return AppTestSupport.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // getMessage can be null, and String.valueOf turns it into "null", so it never equals
            // a real message and waitFor keeps asking.
            return d != null && message.equals(String.valueOf(shadowOf(d).getMessage())) ? d : null;
        });
    }

    @Test
    public void passwordChangesOnlyWithTheStoredOldOne() throws Exception {
        LoginActivityTest.logIn("13800000003", "parent123");
        LoginActivityTest.mainStarted(app);
        SettingActivity setting = openSettingsFromMine();
        setting.findViewById(R.id.lay1).performClick();
        ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class, next(ModifyActivity.class)).setup().get();

        // A wrong old password must raise the error dialog and leave the stored password unchanged
        // for the retry below.
        type(modify, "notmine1", "parent456");
        dialogSaying("原密码错误");
        type(modify, "parent123", "parent456");
        // A successful change sends the user back to the login screen, so waiting for
        // LoginActivity marks that the change went through.
        next(LoginActivity.class);
        // Reads the password from the stub store by phone, proving the new value was saved on the
        // server side.
        assertEquals("parent456", server.store.findUser("phone", "13800000003").get("password").getAsString());
    }

    @Test
    public void logOutClearsTheLoginAndOpensLogin() throws Exception {
        LoginActivityTest.logIn("13800000001", "teach123");
        LoginActivityTest.mainStarted(app);
        SettingActivity setting = openSettingsFromMine();
        setting.findViewById(R.id.tv_exit).performClick();
        // Logout happens only after the confirmation dialog's positive button is pressed.
        dialogSaying("确定退出登录吗").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
        // After logout both stored keys read back as empty strings.
        assertEquals("", MmkvHelper.getInstance().getString("access_token"));
        assertEquals("", MmkvHelper.getInstance().getString("USER_ID"));
    }
}
