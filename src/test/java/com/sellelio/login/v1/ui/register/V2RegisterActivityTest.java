/*
 * Covers both register paths against the StubServer. The first runs from the login screen through
 * V2RegisterActivity, RegisterSetPassActivity and RegisterCompleteActivity, then back to login,
 * and finally logs in with the new account. The second uses RegisterNewActivity: a wrong SMS code
 * is refused before the right one reaches RoleChoicesActivity, and the teacher's role form takes a
 * school from the school list. next() both waits for a start and builds the screen, so each step's
 * views exist only after the previous tap has started it.
 */
package com.sellelio.login.v1.ui.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sellelio.login.R;
import com.sellelio.login.v1.ui.login.LoginActivity;
import com.sellelio.login.v1.ui.login.LoginActivityTest;
import com.sellelio.common.activity.ChoicesSchoolNoAddressActivity;
import com.sellelio.my.ui.auth.RoleChoicesActivity;
import com.sellelio.my.ui.auth.RoleRegisterActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register from the login screen (phone + SMS code, password, profile), then log in; the older register screen. */
@RunWith(RobolectricTestRunner.class)
public class V2RegisterActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each poll consumes a started Intent, so starts of other classes are skipped. The matching
     * one is built through setup(), which leaves the screen resumed with its views inflated.
     */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        Intent i = AppTestSupport.waitFor(() -> {
            Intent s = shadowOf(app).getNextStartedActivity();
            return s != null && type.getName().equals(s.getComponent().getClassName()) ? s : null;
        });
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The confirm buttons ignore a second tap within 500 ms of the first. */
    private static void tapConfirm(Activity a, int buttonId) {
        // Advancing the main looper's clock by one second moves the guard's notion of time past
        // its 500 ms window, so the tap is not treated as a double click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The id names a confirm-button container; the clickable view is the inner common
        // R.id.btn.
        a.findViewById(buttonId).findViewById(com.sellelio.common.R.id.btn).performClick();
    }

    /** Confirms the first entry of the option picker now showing. */
    private static void pickFirst() throws Exception {
        // The latest dialog must be an AlertDialog that is already showing. Its positive button
        // confirms the entry currently selected, which is the first entry because the picker was
        // just opened.
        AlertDialog picker = AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void newTeacherRegistersAndLogsIn() throws Exception {
        String phone = "13900000009";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();

        V2RegisterActivity reg = next(V2RegisterActivity.class);
        reg.findViewById(R.id.iv_head_left).performClick();
        ((EditText) reg.findViewById(R.id.et_phone)).setText(phone);
        reg.findViewById(R.id.tv_send_code).performClick();
        // The code is read from the server's store under the register purpose rather than from an
        // SMS.
        String code = AppTestSupport.waitFor(() -> server.store.smsCode("register", phone));
        ((EditText) reg.findViewById(R.id.et_code)).setText(code);
        tapConfirm(reg, R.id.btn_next);

        RegisterSetPassActivity pass = next(RegisterSetPassActivity.class);
        ((EditText) pass.findViewById(R.id.et_pass1)).setText("newpass1");
        ((EditText) pass.findViewById(R.id.et_pass2)).setText("newpass1");
        tapConfirm(pass, R.id.btn_confirm);

        RegisterCompleteActivity profile = next(RegisterCompleteActivity.class);
        ((EditText) profile.findViewById(R.id.arr_name).findViewById(com.sellelio.common.R.id.et_right_text)).setText("刘老师");
        ((EditText) profile.findViewById(R.id.arr_school).findViewById(com.sellelio.common.R.id.et_right_text)).setText("第一实验小学");
        profile.findViewById(R.id.arr_sex).performClick();
        // The sex menu is a DialogPlus list that is added to the screen's own views, so it is
        // found through profile.findViewById once it appears.
        ListView sexes = AppTestSupport.waitFor(() -> (ListView) profile.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list));
        // Position 1 is the second entry. The server records it as gender 2, as asserted below.
        sexes.performItemClick(sexes.getAdapter().getView(1, null, sexes), 1, 1);
        profile.findViewById(R.id.arr_grade).performClick();
        pickFirst();
        profile.findViewById(R.id.arr_subject).performClick();
        pickFirst();
        tapConfirm(profile, R.id.confirm_button);

        // Login starting again marks the end of registration. Only after that are the stored
        // fields checked: the typed school resolves to schoolId 11 and the first subject entry to
        // 语文.
        next(LoginActivity.class);
        JsonObject user = server.store.findUser("phone", phone);
        assertEquals("TEACHER", user.get("role").getAsString());
        assertEquals(11, user.get("schoolId").getAsInt());
        assertEquals("语文", user.get("subjectName").getAsString());
        assertEquals(2, user.get("gender").getAsInt());
        LoginActivityTest.logIn(phone, "newpass1");
        LoginActivityTest.mainStarted(app);
    }

    @Test
    public void olderRegisterScreenKeepsTheAccountAndOpensTheRoleChoice() throws Exception {
        String phone = "13900000010";
        RegisterNewActivity reg = Robolectric.buildActivity(RegisterNewActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.et_phone)).setText(phone);
        reg.findViewById(R.id.tv_send_code).performClick();
        String code = AppTestSupport.waitFor(() -> server.store.smsCode("register", phone));
        ((EditText) reg.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) reg.findViewById(R.id.et_pass1)).setText("newpass2");
        ((EditText) reg.findViewById(R.id.et_pass2)).setText("newpass2");
        reg.findViewById(R.id.btn_next).performClick();
        // the server's refusal is shown to the one registering, who is not logged in
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null
                && String.join("", AppTestSupport.texts(ShadowToast.getLatestToast().getView())).equals("验证码错误"));
        ((EditText) reg.findViewById(R.id.et_code)).setText(code);
        reg.findViewById(R.id.btn_next).performClick();

        RoleChoicesActivity roles = next(RoleChoicesActivity.class);
        // The phone is handed on to the role choice, and by this point the account already exists
        // on the server with the chosen password.
        assertEquals(phone, roles.phone);
        assertEquals("newpass2", server.store.findUser("phone", phone).get("password").getAsString());

        // the teacher's register page fills in the school chosen in the school list
        roles.findViewById(com.sellelio.my.R.id.tv_teacher).performClick();
        RoleRegisterActivity role = next(RoleRegisterActivity.class);
        TextView school = role.findViewById(com.sellelio.my.R.id.tv_school);
        school.performClick();
        RecyclerView schools = next(ChoicesSchoolNoAddressActivity.class).findViewById(com.sellelio.common.R.id.rv_select_school);
        // The school list loads from the server, so the test waits for both rows before tapping
        // the second.
        AppTestSupport.waitFor(() -> schools.getAdapter().getItemCount() == 2);
        AppTestSupport.row(schools, 1).performClick();
        // Selecting a row closes the list and hands the school back, and the role form shows its
        // name in the same TextView that was tapped.
        assertEquals("第二实验小学", school.getText().toString());
    }
}
