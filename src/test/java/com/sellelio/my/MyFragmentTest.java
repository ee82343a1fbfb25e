package com.sellelio.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.common.activity.ChoicesSchoolNoAddressActivity;
import com.sellelio.common.views.ForceUpdateDialog;
import com.sellelio.main.ui.MainActivity;
import com.sellelio.common.activity.CommonSelectionNameActivity;
import com.sellelio.common.bean.CommonUserInfo;
import com.sellelio.common.utils.OnClickUtils;
import com.sellelio.my.ui.AboutUsActivity;
import com.sellelio.my.ui.ChangePhoneActivity;
import com.sellelio.my.ui.FeedbackActivity;
import com.sellelio.my.ui.PrivateActivity;
import com.sellelio.my.ui.ProtocolActivity;
import com.sellelio.my.ui.V2MyInfoActivity;
import com.sellelio.my.ui.auth.AddStudentIdentifyActivity;
import com.sellelio.my.ui.auth.TeacherAuthActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Mine tab (/my/My) and the screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final List<JsonObject> users = new ArrayList<>(), students = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        // The confirm buttons' double-click guard keeps the last click in a static, while the clock restarts with each test.
        OnClickUtils.isFastDoubleClick(0, 0);
        synchronized (server.store) {
            for (JsonObject u : server.store.users) users.add(u.deepCopy());
            students.addAll(server.store.students);
        }
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        AppTestSupport.closeHost();
        synchronized (server.store) {
            server.store.users.clear();
            server.store.users.addAll(users);
            server.store.students.clear();
            server.store.students.addAll(students);
        }
    }

    private MyFragment showMine(int userId, String identify) throws Exception {
        if (userId != 0) AppTestSupport.logIn(userId, identify);
        return AppTestSupport.showTab("/my/My");
    }

    /** The next activity the app started, built and shown. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent intent = AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return show(expected, intent);
    }

    private <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return (V) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : String.join("", AppTestSupport.texts(t.getView()));
    }

    /** Picks the row of the wheel in the picker dialog the click opens and confirms it. */
    private static void pick(View opener, int row) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        opener.performClick();
        androidx.appcompat.app.AlertDialog d = AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before
                ? (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog() : null);
        find(d.getWindow().getDecorView(), NumberPicker.class).setValue(row);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchingRoleReloadsMainAsParent() throws Exception {
        MyFragment page = showMine(1006, "teacher");
        View root = page.requireView();
        AppTestSupport.waitFor(() -> root.findViewById(R.id.tv_ch).getVisibility() == View.VISIBLE);
        click(root, R.id.tv_ch);
        AlertDialog menu = AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("家长", menu.getListView().getAdapter().getItem(1).toString());
        shadowOf(menu).clickOnItem(1);

        AppTestSupport.waitFor(() -> page.requireActivity().isFinishing());
        assertEquals("student", MmkvHelper.getInstance().getString("identify"));
        assertEquals("PARENTS", server.store.userById(1006).get("role").getAsString());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void teacherOnlyAddsStudentIdentity() throws Exception {
        MyFragment page = showMine(1001, "teacher");
        View root = page.requireView();
        AppTestSupport.waitFor(() -> root.findViewById(R.id.tv_ch).getVisibility() == View.VISIBLE);
        click(root, R.id.tv_ch);
        AddStudentIdentifyActivity form = next(AddStudentIdentifyActivity.class);

        ((EditText) form.findViewById(R.id.arr_name).findViewById(R.id.et_right_text)).setText("王小红");
        ((EditText) form.findViewById(R.id.arr_school).findViewById(R.id.et_right_text)).setText("第一实验小学");
        click(form.getWindow().getDecorView(), R.id.arr_sex);
        ListView sexes = find(form.getWindow().getDecorView(), ListView.class);
        sexes.performItemClick(null, 1, 1);
        pick(form.findViewById(R.id.arr_grade), 1);
        pick(form.findViewById(R.id.arr_class), 2);
        assertEquals("女", ((TextView) form.findViewById(R.id.arr_sex).findViewById(R.id.tv_right_text)).getText().toString());
        assertEquals("三年级二班", ((TextView) form.findViewById(R.id.arr_class).findViewById(R.id.tv_right_text)).getText().toString());

        click(form.findViewById(R.id.confirm_button), R.id.btn);
        AppTestSupport.waitFor(form::isFinishing);
        JsonObject child = server.store.students.get(server.store.students.size() - 1);
        assertEquals("王小红", child.get("name").getAsString());
        assertEquals(1001, child.get("parentId").getAsInt());
        assertEquals(3, child.get("gradeId").getAsInt());
        assertEquals(202, child.get("classId").getAsInt());
        assertEquals(2, child.get("gender").getAsInt());
        assertTrue(server.store.userById(1001).getAsJsonArray("roles").toString().contains("PARENTS"));
    }

    @Test
    public void teacherCertificationIsStoredAndShown() throws Exception {
        MyFragment page = showMine(1006, "teacher");
        View root = page.requireView();
        TextView auth = root.findViewById(R.id.tv_auth);
        AppTestSupport.waitFor(() -> auth.getText().toString().equals("未认证"));
        click(root, R.id.tv_auth);
        TeacherAuthActivity form = next(TeacherAuthActivity.class);
        ((EditText) form.findViewById(R.id.et_name)).setText("刘芳");
        click(form.getWindow().getDecorView(), R.id.tv_school);

        ChoicesSchoolNoAddressActivity schools = next(ChoicesSchoolNoAddressActivity.class);
        RecyclerView list = schools.findViewById(R.id.rv_select_school);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(schools.isFinishing());
        assertEquals("第二实验小学", ((TextView) form.findViewById(R.id.tv_school)).getText().toString());

        click(form.findViewById(R.id.btn_confirm), R.id.btn);
        AppTestSupport.waitFor(form::isFinishing);
        AppTestSupport.waitFor(() -> auth.getText().toString().equals("已认证"));
        assertEquals("第二实验小学", ((TextView) root.findViewById(R.id.tv_school)).getText().toString());
        JsonObject sent = server.store.teacherAuths.get(server.store.teacherAuths.size() - 1);
        assertEquals(1006, sent.get("userId").getAsInt());
        assertEquals(12, sent.get("schoolId").getAsInt());
        assertEquals("刘芳", sent.get("teacherName").getAsString());
    }

    @Test
    public void feedbackRefusesEmptyTextThenSendsTheChosenKind() throws Exception {
        View root = showMine(1001, "teacher").requireView();
        click(root, R.id.crv4);
        FeedbackActivity form = next(FeedbackActivity.class);
        int before = server.store.feedbacks.size();

        click(form.getWindow().getDecorView(), R.id.btn_confirm);
        assertEquals("请输入反馈内容", toastText());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.et_body)).setText("作业页面打不开");
        click(form.getWindow().getDecorView(), R.id.tvRight);
        click(form.getWindow().getDecorView(), R.id.btn_confirm);
        AppTestSupport.waitFor(form::isFinishing);
        assertEquals(before + 1, server.store.feedbacks.size());
        JsonObject sent = server.store.feedbacks.get(before);
        assertEquals("作业页面打不开", sent.get("content").getAsString());
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals(1001, sent.get("userId").getAsInt());
    }

    @Test
    public void profileEditsNameGenderAndSubject() throws Exception {
        View root = showMine(1001, "teacher").requireView();
        click(root, R.id.iv_head);
        V2MyInfoActivity info = next(V2MyInfoActivity.class);
        View decor = info.getWindow().getDecorView();
        TextView name = info.findViewById(R.id.arr_nick_name).findViewById(R.id.tv_right_text);
        AppTestSupport.waitFor(() -> name.getText().toString().equals("王老师"));

        click(decor, R.id.arr_nick_name);
        CommonSelectionNameActivity naming = next(CommonSelectionNameActivity.class);
        ((EditText) naming.findViewById(R.id.et_name)).setText("王明");
        click(naming.findViewById(R.id.btn_confirm), R.id.btn);
        AppTestSupport.waitFor(() -> server.store.userById(1001).get("nickName").getAsString().equals("王明"));

        click(decor, R.id.arr_sex);
        find(decor, ListView.class).performItemClick(null, 1, 1);
        AppTestSupport.waitFor(() -> server.store.userById(1001).get("gender").getAsInt() == 2);

        pick(info.findViewById(R.id.arr_subject), 2);
        AppTestSupport.waitFor(() -> server.store.userById(1001).get("subjectName").getAsString().equals("英语"));
        assertEquals("英语", ((TextView) info.findViewById(R.id.arr_subject).findViewById(R.id.tv_right_text)).getText().toString());
        assertEquals("王明", name.getText().toString());
    }

    /** ChangePhoneActivity's only caller is the old profile screen MyInfoActivity, which nothing opens: started here directly. */
    @Test
    public void phoneChangesWithTheCodeSentToTheNewNumber() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        ChangePhoneActivity form = show(ChangePhoneActivity.class, new Intent());
        View decor = form.getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.edt_phone)).setText("13900000009");
        assertTrue(form.findViewById(R.id.tv_verification).isEnabled());
        click(decor, R.id.tv_verification);
        AppTestSupport.waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) form.findViewById(R.id.edt_verification)).setText(server.store.smsCode("updatePhone", "13900000009"));
        click(decor, R.id.btn_confirm);
        AppTestSupport.waitFor(form::isFinishing);
        assertEquals("13900000009", server.store.userById(1001).get("phone").getAsString());
        assertEquals("13900000009", MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo.class).getPhone());
    }

    @Test
    public void aboutUsShowsNewerVersionAndOpensAgreements() throws Exception {
        JsonObject v2 = new JsonParser().parse("{\"id\":2,\"appId\":\"app\",\"appName\":\"Sellelio\",\"apkSize\":1,"
                + "\"apkUrl\":\"download/app-2.0.apk\",\"minVersion\":\"1.0\",\"newVersion\":\"2.0\",\"versionCode\":2,"
                + "\"forceUpdate\":false,\"updateDescription\":\"修复问题\",\"createTime\":0,\"updateTime\":0}").getAsJsonObject();
        synchronized (server.store) {
            server.store.versions.add(v2);
        }
        try {
            View root = showMine(0, null).requireView();
            click(root, R.id.crv5);
            AboutUsActivity about = next(AboutUsActivity.class);
            assertEquals("当前版本:v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
            AppTestSupport.waitFor(() -> ((TextView) about.findViewById(R.id.tv_new_version)).getText().toString().equals("2.0"));

            click(about.getWindow().getDecorView(), R.id.ll_check_update);
            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog);

            click(about.getWindow().getDecorView(), R.id.ll_user_xy);
            ProtocolActivity protocol = next(ProtocolActivity.class);
            assertTrue(shadowOf((android.webkit.WebView) protocol.findViewById(R.id.mWebView)).getLastLoadedUrl().endsWith("userprotocol.html"));
            click(about.getWindow().getDecorView(), R.id.ll_user_private);
            PrivateActivity privacy = next(PrivateActivity.class);
            assertTrue(shadowOf((android.webkit.WebView) privacy.findViewById(R.id.mWebView)).getLastLoadedUrl().endsWith("privacyprotocol.html"));
        } finally {
            synchronized (server.store) {
                server.store.versions.remove(v2);
            }
        }
    }
}
