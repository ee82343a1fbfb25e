/*
 * Drives the Mine tab (/my/My) and the screens it opens against the StubServer, one flow per test.
 * The tab is shown through AppTestSupport after an optional login. Each following screen is found
 * through next(), which asserts the class of the next started activity and builds it. Every
 * controller built is kept in opened and destroyed in tearDown. setUp snapshots the store's users,
 * students and appraisals, and tearDown puts them back and drops the topic scores of topic 9901,
 * so the tests can change shared server data in any order.
 */
package com.sellelio.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import com.sellelio.common.services.ApkDownloadService;
import com.sellelio.common.utils.OnClickUtils;
import com.sellelio.common.activity.ChoicesClassActivity;
import com.sellelio.common.activity.ChoicesItemsFragment;
import com.sellelio.my.ui.AboutUsActivity;
import com.sellelio.my.ui.AddChildActivity;
import com.sellelio.my.ui.MyChildActivity;
import com.sellelio.my.ui.SemesterChooseActivity;
import com.sellelio.my.ui.StudentArchivesActivity;
import com.sellelio.my.ui.auth.StudentAuthActivity;
import com.sellelio.my.ui.dialog.AuthFailDialogFragment;
import com.sellelio.my.ui.shareteacher.SettledShareTeacherActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The Mine tab (/my/My) and the screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private StubServer server;
    /**
     * Controllers of every screen this test built, destroyed in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Store contents as they stood before the test, put back after it.
     */
    private final List<JsonObject> users = new ArrayList<>(), students = new ArrayList<>(), appraisals = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        // The confirm buttons' double-click guard keeps the last click in a static, while the clock restarts with each test.
        OnClickUtils.isFastDoubleClick(0, 0);
        // Users and students are deep-copied because tests change those objects in place. For
        // appraisals the list of references is enough, since tests only add to it.
        synchronized (server.store) {
            for (JsonObject u : server.store.users) users.add(u.deepCopy());
            for (JsonObject s : server.store.students) students.add(s.deepCopy());
            appraisals.addAll(server.store.appraisals);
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
            // retainAll keeps only the appraisals that existed before, dropping those the archive
            // test added.
            server.store.appraisals.retainAll(appraisals);
            // Removes every score for topic 9901, the only topic the archive test adds scores for.
            server.store.topicScores.keySet().removeIf(k -> k.endsWith(":9901"));
        }
    }

    /**
     * A userId of 0 shows the tab without logging in.
     */
    private MyFragment showMine(int userId, String identify) throws Exception {
        if (userId != 0) AppTestSupport.logIn(userId, identify);
        return AppTestSupport.showTab("/my/My");
    }

    /** The next activity the app started, built and shown. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> expected) throws Exception {
        // Unlike the login tests' helpers, this takes the very next start and fails if its class
        // differs, instead of skipping other starts.
        Intent intent = AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return show(expected, intent);
    }

    private <T extends Activity> T show(Class<T> type, Intent intent) {
        // The controller is recorded before the looper idles, so tearDown destroys the screen even
        // if its start fails later.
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
        // Depth-first search over the tree, including the root itself, that returns the first view
        // of the type in child order, or null.
        if (type.isInstance(v)) return (V) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row at position, after the list is laid out as on a phone screen. */
    private static View row(RecyclerView list, int position) {
        // The list is given an exact 1080 by 2000 size and laid out. Without a layout pass it
        // binds no rows, and findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a confirm button (CommonConfirmButton) after the user waited past its double-click guard. */
    private static void confirm(View button) {
        // Resets the guard's stored last click so this tap counts as a first tap.
        OnClickUtils.isFastDoubleClick(0, 0);
        click(button, R.id.btn);
    }

    /** Writes the file the user picks in the system picker and answers the picker the screen opened with it. */
    private static void pickFile(Activity screen, String name) throws Exception {
        // The picked file holds four bytes and lives in the screen's cache directory.
        File picked = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // The screen must have asked for a file with ACTION_GET_CONTENT. The result is delivered
        // straight to that screen as a file Uri.
        Intent pick = AppTestSupport.waitFor(() -> shadowOf(screen).getNextStartedActivityForResult()).intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    private static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        // A toast's text is the joined text of its view's TextViews, or null when no toast has
        // been shown.
        return t == null ? null : String.join("", AppTestSupport.texts(t.getView()));
    }

    /** Picks the row of the wheel in the picker dialog the click opens and confirms it. */
    private static void pick(View opener, int row) throws Exception {
        // The dialog showing before the click is remembered, so the wait below only accepts a
        // dialog opened after it.
        Dialog before = ShadowDialog.getLatestDialog();
        opener.performClick();
        androidx.appcompat.app.AlertDialog d = AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before
                ? (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog() : null);
        // The value is set on the first NumberPicker found in the dialog's views, then the
        // positive button confirms it.
        find(d.getWindow().getDecorView(), NumberPicker.class).setValue(row);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchingRoleReloadsMainAsParent() throws Exception {
        // For user 1006, tv_ch becomes visible only once the tab has loaded, and tapping it opens
        // a list menu.
        MyFragment page = showMine(1006, "teacher");
        View root = page.requireView();
        AppTestSupport.waitFor(() -> root.findViewById(R.id.tv_ch).getVisibility() == View.VISIBLE);
        click(root, R.id.tv_ch);
        AlertDialog menu = AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        // The second menu entry is 家长, the parent role.
        assertEquals("家长", menu.getListView().getAdapter().getItem(1).toString());
        shadowOf(menu).clickOnItem(1);

        // Choosing it closes main, saves identify as student and sets the server role to PARENTS,
        // and then main is started again.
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
        // For user 1001, the same tv_ch tap opens the form for adding a student rather than a
        // menu.
        click(root, R.id.tv_ch);
        AddStudentIdentifyActivity form = next(AddStudentIdentifyActivity.class);

        ((EditText) form.findViewById(R.id.arr_name).findViewById(R.id.et_right_text)).setText("王小红");
        ((EditText) form.findViewById(R.id.arr_school).findViewById(R.id.et_right_text)).setText("第一实验小学");
        click(form.getWindow().getDecorView(), R.id.arr_sex);
        ListView sexes = find(form.getWindow().getDecorView(), ListView.class);
        // The second sex entry shows 女 and is stored as gender 2.
        sexes.performItemClick(null, 1, 1);
        // Wheel value 1 for grade and 2 for class give 三年级二班, which the server stores as gradeId 3
        // and classId 202.
        pick(form.findViewById(R.id.arr_grade), 1);
        pick(form.findViewById(R.id.arr_class), 2);
        assertEquals("女", ((TextView) form.findViewById(R.id.arr_sex).findViewById(R.id.tv_right_text)).getText().toString());
        assertEquals("三年级二班", ((TextView) form.findViewById(R.id.arr_class).findViewById(R.id.tv_right_text)).getText().toString());

        // A plain click is enough here, because setUp already reset the double-click guard.
        click(form.findViewById(R.id.confirm_button), R.id.btn);
        AppTestSupport.waitFor(form::isFinishing);
        // The new child is the last student in the store, with the teacher 1001 as parent, and
        // 1001 gains PARENTS among its roles.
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
        // 未认证 shows once the tab has loaded the user's certification state.
        AppTestSupport.waitFor(() -> auth.getText().toString().equals("未认证"));
        click(root, R.id.tv_auth);
        TeacherAuthActivity form = next(TeacherAuthActivity.class);
        ((EditText) form.findViewById(R.id.et_name)).setText("刘芳");
        click(form.getWindow().getDecorView(), R.id.tv_school);

        ChoicesSchoolNoAddressActivity schools = next(ChoicesSchoolNoAddressActivity.class);
        RecyclerView list = schools.findViewById(R.id.rv_select_school);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Lays out the list at a phone-sized frame so the second row gets a view holder to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Choosing a row closes the school list at once and puts the school's name on the form.
        assertTrue(schools.isFinishing());
        assertEquals("第二实验小学", ((TextView) form.findViewById(R.id.tv_school)).getText().toString());

        // Once the form closes, the tab shows 已认证 and the chosen school. The stored request
        // carries user 1006, schoolId 12 for the second school, and the typed name.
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

        // With no text, the confirm tap only shows a toast and the form stays open.
        click(form.getWindow().getDecorView(), R.id.btn_confirm);
        assertEquals("请输入反馈内容", toastText());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.et_body)).setText("作业页面打不开");
        // tvRight selects the feedback kind, which the server receives as type 1.
        click(form.getWindow().getDecorView(), R.id.tvRight);
        click(form.getWindow().getDecorView(), R.id.btn_confirm);
        AppTestSupport.waitFor(form::isFinishing);
        assertEquals(before + 1, server.store.feedbacks.size());
        // The new entry sits at the index equal to the count before sending.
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
        // The test waits for the name loaded from the server, so later edits are not overwritten
        // by that load.
        AppTestSupport.waitFor(() -> name.getText().toString().equals("王老师"));

        click(decor, R.id.arr_nick_name);
        CommonSelectionNameActivity naming = next(CommonSelectionNameActivity.class);
        ((EditText) naming.findViewById(R.id.et_name)).setText("王明");
        click(naming.findViewById(R.id.btn_confirm), R.id.btn);
        // Each edit is checked on the server, since the profile screen saves each field as it
        // changes.
        AppTestSupport.waitFor(() -> server.store.userById(1001).get("nickName").getAsString().equals("王明"));

        click(decor, R.id.arr_sex);
        find(decor, ListView.class).performItemClick(null, 1, 1);
        AppTestSupport.waitFor(() -> server.store.userById(1001).get("gender").getAsInt() == 2);

        // Wheel value 2 of the subject picker is 英语.
        pick(info.findViewById(R.id.arr_subject), 2);
        AppTestSupport.waitFor(() -> server.store.userById(1001).get("subjectName").getAsString().equals("英语"));
        assertEquals("英语", ((TextView) info.findViewById(R.id.arr_subject).findViewById(R.id.tv_right_text)).getText().toString());
        assertEquals("王明", name.getText().toString());
    }

    /** ChangePhoneActivity's only caller is the old profile screen MyInfoActivity, which nothing opens: started here directly. */
    @Test
    public void phoneChangesWithTheCodeSentToTheNewNumber() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        // The screen needs nothing from its Intent, so an empty one is used.
        ChangePhoneActivity form = show(ChangePhoneActivity.class, new Intent());
        View decor = form.getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.edt_phone)).setText("13900000009");
        // The code button is enabled once a phone number has been typed.
        assertTrue(form.findViewById(R.id.tv_verification).isEnabled());
        click(decor, R.id.tv_verification);
        AppTestSupport.waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) form.findViewById(R.id.edt_verification)).setText(server.store.smsCode("updatePhone", "13900000009"));
        click(decor, R.id.btn_confirm);
        AppTestSupport.waitFor(form::isFinishing);
        assertEquals("13900000009", server.store.userById(1001).get("phone").getAsString());
        // The saved USER_INFO is updated too, not only the server record.
        assertEquals("13900000009", MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo.class).getPhone());
    }

    @Test
    public void aboutUsShowsNewerVersionAndOpensAgreements() throws Exception {
        // An optional update whose apkUrl points into the server's storage path.
        JsonObject v2 = new JsonParser().parse("{\"id\":2,\"appId\":\"naoxiang_apk\",\"appName\":\"Sellelio\",\"apkSize\":1,"
                + "\"apkUrl\":\"" + server.url() + "storage/download/app-2.0.apk\",\"minVersion\":\"1.0\",\"newVersion\":\"2.0\",\"versionCode\":2,"
                + "\"forceUpdate\":false,\"updateDescription\":\"修复问题\",\"createTime\":0,\"updateTime\":0}").getAsJsonObject();
        // Same version data under another appId with a higher code and 3.0. The about screen must
        // still show 2.0, so versions of other appIds are not offered.
        JsonObject other = v2.deepCopy();
        other.addProperty("appId", "other_apk");
        other.addProperty("versionCode", 3);
        other.addProperty("newVersion", "3.0");
        synchronized (server.store) {
            server.store.versions.add(v2);
            server.store.versions.add(other);
            // The bytes served for the apk's storage key.
            server.store.storedObjects.put("download/app-2.0.apk", new byte[]{1, 2, 3});
        }
        try {
            View root = showMine(0, null).requireView();
            click(root, R.id.crv5);
            AboutUsActivity about = next(AboutUsActivity.class);
            // Checking the version needs no login.
            assertEquals("当前版本:v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
            AppTestSupport.waitFor(() -> ((TextView) about.findViewById(R.id.tv_new_version)).getText().toString().equals("2.0"));

            click(about.getWindow().getDecorView(), R.id.ll_check_update);
            Dialog update = AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog ? ShadowDialog.getLatestDialog() : null);
            click(update.getWindow().getDecorView(), R.id.btn_update_now);
            // Robolectric only records a started service, so the download service from the dialog
            // is built and run by hand.
            Robolectric.buildService(ApkDownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            Intent install = AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // The install screen receives the downloaded apk through the file provider's content
            // Uri.
            assertEquals("content://com.sellelio.utilcode.fileprovider/files_path/update.apk", install.getData().toString());

            click(about.getWindow().getDecorView(), R.id.ll_user_xy);
            ProtocolActivity protocol = next(ProtocolActivity.class);
            assertTrue(shadowOf((android.webkit.WebView) protocol.findViewById(R.id.mWebView)).getLastLoadedUrl().endsWith("userprotocol.html"));
            click(about.getWindow().getDecorView(), R.id.ll_user_private);
            PrivateActivity privacy = next(PrivateActivity.class);
            assertTrue(shadowOf((android.webkit.WebView) privacy.findViewById(R.id.mWebView)).getLastLoadedUrl().endsWith("privacyprotocol.html"));
        } finally {
            // Removed even after a failure so that later tests see the store unchanged.
            synchronized (server.store) {
                server.store.versions.remove(v2);
                server.store.versions.remove(other);
                server.store.storedObjects.remove("download/app-2.0.apk");
            }
        }
    }

    @Test
    public void parentSwitchesTheActiveChild() throws Exception {
        View root = showMine(1002, "student").requireView();
        // STUDENT_ID is set after the tab loads, so child 3001 is the active one when the kids
        // screen opens.
        MmkvHelper.getInstance().putInt("STUDENT_ID", 3001);
        assertEquals(View.VISIBLE, root.findViewById(R.id.crv_my_kids).getVisibility());
        click(root, R.id.crv_my_kids);
        MyChildActivity kids = next(MyChildActivity.class);
        RecyclerView list = kids.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(AppTestSupport.texts(row(list, 0)).contains("李小明"));
        // The second child's row shows its class in brackets.
        assertTrue(AppTestSupport.texts(row(list, 1)).contains("(二年级一班)"));

        // Choosing the second child sets 3004 in MMKV, on the server and in the saved USER_INFO.
        row(list, 1).performClick();
        AppTestSupport.waitFor(() -> MmkvHelper.getInstance().getInt("STUDENT_ID", 0) == 3004);
        assertEquals(3004, server.store.userById(1002).get("studentId").getAsInt());
        assertEquals(3004, MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo.class).getStudentId());

        click(kids.getWindow().getDecorView(), R.id.tv_admin_group);
        AddChildActivity add = next(AddChildActivity.class);
        ((EditText) add.findViewById(R.id.edt_child_name)).setText("李小华");
        // Confirm is enabled once a child's name has been typed.
        assertTrue(add.findViewById(R.id.btn_confirm).isEnabled());
    }

    @Test
    public void studentCertificationRefusesAnUnlistedNameThenLinksTheChild() throws Exception {
        View root = showMine(1003, "student").requireView();
        click(root, R.id.tv_auth);
        StudentAuthActivity form = next(StudentAuthActivity.class);
        pickSchool(form, 0);
        pickClass(form);
        assertEquals("三年级一班", ((TextView) form.findViewById(R.id.tv_class)).getText().toString());

        ((EditText) form.findViewById(R.id.et_name)).setText("赵小虹");
        confirm(form.findViewById(R.id.btn_confirm));
        // The failure dialog is a fragment added under the tag confirm.
        AuthFailDialogFragment failed = AppTestSupport.waitFor(() -> (AuthFailDialogFragment) form.getSupportFragmentManager().findFragmentByTag("confirm"));
        // The refusal leaves the user without a student, which shows as 0.
        assertTrue(AppTestSupport.texts(failed.requireView()).get(1).startsWith("姓名与学号不匹配"));
        assertEquals(0, server.store.userById(1003).get("studentId").getAsInt());

        ((EditText) form.findViewById(R.id.et_name)).setText("赵小红");
        confirm(form.findViewById(R.id.btn_confirm));
        AppTestSupport.waitFor(form::isFinishing);
        // With the listed name, user 1003 is linked to student 3002 and becomes that student's
        // parent.
        assertEquals(3002, server.store.userById(1003).get("studentId").getAsInt());
        assertEquals(1003, server.store.studentById(3002).get("parentId").getAsInt());
    }

    @Test
    public void studentCertificationDropsTheClassWhenAnotherSchoolIsChosen() throws Exception {
        View root = showMine(1003, "student").requireView();
        click(root, R.id.tv_auth);
        StudentAuthActivity form = next(StudentAuthActivity.class);
        ((EditText) form.findViewById(R.id.et_name)).setText("赵小红");
        pickSchool(form, 0);
        pickClass(form);
        // The inner button is clickable once both school and class are set.
        View confirm = form.findViewById(R.id.btn_confirm).findViewById(R.id.btn);
        assertTrue(confirm.isClickable());

        // Choosing another school clears the class, and confirm stops being clickable until a
        // class is chosen again.
        pickSchool(form, 1);
        assertEquals("", ((TextView) form.findViewById(R.id.tv_class)).getText().toString());
        assertFalse(confirm.isClickable());
    }

    private void pickSchool(Activity form, int school) throws Exception {
        click(form.getWindow().getDecorView(), R.id.tv_school);
        RecyclerView schools = next(ChoicesSchoolNoAddressActivity.class).findViewById(R.id.rv_select_school);
        // The school list loads from the server, so the test waits for both rows before tapping
        // one.
        AppTestSupport.waitFor(() -> schools.getAdapter().getItemCount() == 2);
        row(schools, school).performClick();
    }

    /** Chooses 三年级一班, the second grade's class. */
    private void pickClass(Activity form) throws Exception {
        click(form.getWindow().getDecorView(), R.id.tv_class);
        ChoicesClassActivity classes = next(ChoicesClassActivity.class);
        RecyclerView grades = classes.findViewById(R.id.rv_left);
        AppTestSupport.waitFor(() -> grades.getAdapter().getItemCount() == 2);
        // Row 1 of the left list selects the second grade. Idling lets its classes load, and
        // confirm takes the class shown first.
        row(grades, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm(classes.findViewById(R.id.btn_confirm));
    }

    /** The 学生档案 row stays hidden (load() never shows it); its listener still opens the archive. */
    @Test
    public void archiveShowsThisSemesterThenTheOneChosen() throws Exception {
        // One appraisal falls in this semester and one a year earlier. Topic 9901 scores 2 for
        // child 3001 and 3 for its classmate 3002, so the archive shows 2 with a class highest
        // score of 3.
        long now = System.currentTimeMillis();
        synchronized (server.store) {
            server.store.appraisals.add(appraisal("李老师", "本学期进步很大", midSemester(now)));
            // A year back, midSemester moves the time into the same semester of the previous
            // school year.
            server.store.appraisals.add(appraisal("张老师", "去年表现稳定", midSemester(now - 365L * 24 * 3600 * 1000)));
            server.store.topicScores.put("3001:9901", 2);
            server.store.topicScores.put("3002:9901", 3);
        }
        View root = showMine(1002, "student").requireView();
        MmkvHelper.getInstance().putInt("STUDENT_ID", 3001);
        click(root, R.id.crv_stu_info);
        StudentArchivesActivity archive = next(StudentArchivesActivity.class);
        TextView comment = archive.findViewById(R.id.tv_text_comment);
        AppTestSupport.waitFor(() -> comment.getText().toString().equals("本学期进步很大"));
        assertEquals("李老师", ((TextView) archive.findViewById(R.id.tv_teacher_name)).getText().toString());
        assertEquals("3", ((TextView) archive.findViewById(R.id.tv_comment_score)).getText().toString());
        assertEquals("2 班级最高分：3", ((TextView) archive.findViewById(R.id.tv_ques_score)).getText() + " "
                + ((TextView) archive.findViewById(R.id.tv_qaHighestScore)).getText());

        click(archive.getWindow().getDecorView(), R.id.tv_admin_group);
        // The semester chooser is started for a result. It is built by hand, its third row is
        // tapped, and the result it set is delivered back to the archive.
        Intent choose = AppTestSupport.waitFor(() -> shadowOf(archive).getNextStartedActivityForResult()).intent;
        SemesterChooseActivity semesters = show(SemesterChooseActivity.class, choose);
        row(semesters.findViewById(R.id.recycler_view), 2).performClick();
        shadowOf(archive).receiveResult(choose, Activity.RESULT_OK, shadowOf(semesters).getResultIntent());
        AppTestSupport.waitFor(() -> comment.getText().toString().equals("去年表现稳定"));
        assertEquals("张老师", ((TextView) archive.findViewById(R.id.tv_teacher_name)).getText().toString());
    }

    /** A day well inside the semester the archive names for this time (上学期 from 15 August, 下学期 from 16 February). */
    private static long midSemester(long time) {
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        java.time.LocalDate d = java.time.Instant.ofEpochMilli(time).atZone(zone).toLocalDate();
        // y is the year the school year began. On 10 March, for example, y is the current year and
        // the day is before 15 August, so the result is 1 June. On 20 September the result is 15
        // November. On 10 January, y is the previous year, so the result is 15 November of that
        // year.
        int y = d.getMonthValue() < 2 || d.getMonthValue() == 2 && d.getDayOfMonth() < 16 ? d.getYear() - 1 : d.getYear();
        boolean second = d.isBefore(java.time.LocalDate.of(d.getYear(), 8, 15)) && y == d.getYear();
        return java.time.LocalDate.of(y, second ? 6 : 11, second ? 1 : 15).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    private static JsonObject appraisal(String teacher, String text, long time) {
        // recordId is the day number of the time, so the two appraisals, a year apart, get
        // different ids. Both belong to student 3001.
        return new JsonParser().parse("{\"recordId\":" + time / 86400000 + ",\"studentId\":3001,\"teacherId\":501,\"teacherName\":\"" + teacher
                + "\",\"text\":\"" + text + "\",\"createTime\":" + time + ",\"studentDimensions\":[{\"dimensionId\":1,"
                + "\"name\":\"学习态度\",\"score\":3,\"scoreId\":1,\"subDimensionId\":11}]}").getAsJsonObject();
    }

    @Test
    public void sharedTeacherApplicationIsStoredWithItsCertificate() throws Exception {
        View root = showMine(1001, "teacher").requireView();
        MmkvHelper.getInstance().putString("USER_PHONE", "13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        click(root, R.id.settle_share_teacher);
        SettledShareTeacherActivity form = next(SettledShareTeacherActivity.class);
        View decor = form.getWindow().getDecorView();
        edit(form, R.id.ab_name, "王明");
        edit(form, R.id.ab_major, "数学教育");
        edit(form, R.id.ab_intro, "十年教龄");
        ((EditText) form.findViewById(R.id.et_experience)).setText("10");
        click(decor, R.id.ab_sex);
        find(decor, ListView.class).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the menu slides away
        click(decor, R.id.ab_education);
        find(decor, ListView.class).performItemClick(null, 1, 1);
        click(decor, R.id.ab_area);
        // The area dialog is confirmed with its initial choice, which gives 广东.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        click(decor, R.id.ab_subject);
        ChoicesItemsFragment subjects = AppTestSupport.waitFor(() -> (ChoicesItemsFragment) form.getSupportFragmentManager().findFragmentByTag("choicesItems"));
        row(subjects.requireView().findViewById(R.id.rv_subject), 1).performClick();
        confirm(subjects.requireView().findViewById(R.id.btn_confirm));
        click(decor, R.id.ab_class);
        // The tag is reused, so the wait only accepts a fragment other than the subject picker.
        ChoicesItemsFragment grades = AppTestSupport.waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("choicesItems") != subjects
                ? (ChoicesItemsFragment) form.getSupportFragmentManager().findFragmentByTag("choicesItems") : null);
        row(grades.requireView().findViewById(R.id.rv_subject), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[女, 本科, 广东, 数学, 小学]", java.util.Arrays.asList(text(form, R.id.ab_sex), text(form, R.id.ab_education),
                text(form, R.id.ab_area), text(form, R.id.ab_subject), text(form, R.id.ab_class)).toString());

        click(decor, R.id.tv_select_file);
        pickFile(form, "certificate.jpeg");
        RecyclerView photos = form.findViewById(R.id.rv_file_list);
        AppTestSupport.waitFor(() -> photos.getAdapter().getItemCount() == 1);
        // The check box must be ticked before confirm sends the application.
        click(form.findViewById(R.id.ccheckbox), R.id.iv_checked);
        confirm(form.findViewById(R.id.btn_confirm));
        AppTestSupport.waitFor(form::isFinishing);
        JsonObject sent = server.store.sharedTeacherApplications.get(server.store.sharedTeacherApplications.size() - 1);
        assertEquals(1001, sent.get("userId").getAsInt());
        // The first subject row is sent as the string [2], and the first grade row as gradeType 1.
        assertEquals("[2]", sent.get("subjectId").getAsString());
        assertEquals(1, sent.get("gradeType").getAsInt());
        String photo = sent.getAsJsonArray("honorList").get(0).getAsJsonObject().get("honorImageUrl").getAsString();
        // The uploaded certificate is written under cos/school-11 in the files directory, at the
        // path the server returned.
        assertTrue(new File(form.getFilesDir(), "cos/school-11" + photo).isFile());
    }

    private static void edit(Activity screen, int row, String text) {
        ((EditText) screen.findViewById(row).findViewById(R.id.et_right_text)).setText(text);
    }

    private static String text(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.tv_right_text)).getText().toString();
    }

    @Test
    public void avatarIsPickedUploadedAndStored() throws Exception {
        View root = showMine(1001, "teacher").requireView();
        click(root, R.id.iv_head);
        V2MyInfoActivity info = next(V2MyInfoActivity.class);
        TextView name = info.findViewById(R.id.arr_nick_name).findViewById(R.id.tv_right_text);
        AppTestSupport.waitFor(() -> name.getText().toString().equals("王老师"));
        ((View) info.findViewById(R.id.iv_head).getParent()).performClick();
        pickFile(info, "face.png");
        // avatarKey is empty until the upload is stored, so the wait returns null until then.
        String key = AppTestSupport.waitFor(() -> {
            String k = server.store.userById(1001).get("avatarKey").getAsString();
            return k.isEmpty() ? null : k;
        });
        assertTrue(key.startsWith("/alive/1001/"));
        assertTrue(new File(info.getFilesDir(), "cos/school-11" + key).isFile());
        // The saved avatar URL is the server URL followed by the key without its leading slash.
        AppTestSupport.waitFor(() -> (server.url() + key.substring(1)).equals(MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo.class).getAvatarUrl()));
    }
}
