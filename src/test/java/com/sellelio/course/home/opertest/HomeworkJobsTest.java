/*
 * Robolectric tests of a course's homework, reached as a teacher through all courses, the course
 * workspace and its "作业考试" screen, with results checked in StubServer's store. homeworkAndExams()
 * logs in and walks to that screen for every test, because the class has no @Before. The helpers
 * wait on asynchronous UI: next() builds whatever screen the app started, menu() taps an entry of
 * a bottom menu fragment, and rowOf() finds a homework by its adapter data. choose() and settled()
 * turn spinner picks and network loads into steps the test can wait on. The tests cover filtering
 * and status changes, the question-bank page, creating a normal homework with attachments, and
 * correcting and reminding. Reminder keys in the store are shared across tests, which
 * forgetReminder() accounts for.
 */
package com.sellelio.course.home.opertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.sellelio.base.config.AppConfig;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.common.activity.CommonSelectionNameActivity;
import com.sellelio.common.utils.OnClickUtils;
import com.sellelio.course.R;
import com.sellelio.course.common.CommonWebViewActivity;
import com.sellelio.course.home.opertest.activity.AssignmentsExamsActivity;
import com.sellelio.course.home.opertest.activity.ChoiceClassActivity;
import com.sellelio.course.home.opertest.activity.CourseJobsDetailActivity;
import com.sellelio.course.home.opertest.activity.CreationNormalJobActivity;
import com.sellelio.course.home.opertest.activity.ListOfCommonJobsActivity;
import com.sellelio.course.home.opertest.activity.NewTeacherCourseDetailActivity;
import com.sellelio.course.home.opertest.activity.ReadOverSubmitActivity;
import com.sellelio.course.home.opertest.bean.CourseActivityBeanItem;
import com.sellelio.course.timetable.activity.TeacherAllCourseActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.tencent.kotlin.file.FileDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A course's homework, from the teacher's course workspace: "作业考试" and its "+" menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest {

    /**
     * Waits for the holder at that position and returns its item view. Rows that are loaded but
     * not laid out keep the wait going.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        return AppTestSupport.waitFor(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> type) throws Exception {
        // Starts are read from the application's shadow, so screens started from any context are
        // seen.
        Intent started = AppTestSupport.waitFor(() -> shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Taps the entry named so in the bottom menu shown under tag (a new one, not the one given). */
    private static void menu(FragmentActivity screen, String tag, DialogFragment before, String entry) throws Exception {
        // A tag can still hold the fragment of an earlier menu. Passing that fragment as before
        // makes the wait accept only a new one whose view exists. Example: the second "more" tap
        // in rowMenu must not reuse the first "del" menu.
        DialogFragment menu = AppTestSupport.waitFor(() -> {
            DialogFragment f = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
            return f != before && f != null && f.getView() != null ? f : null;
        });
        RecyclerView entries = menu.getView().findViewById(R.id.rv_menu);
        for (int i = 0; ; i++) {
            // The row is looked up again for the click; for a laid-out position this returns the
            // view just read.
            if (AppTestSupport.texts(row(entries, i)).contains(entry)) {
                row(entries, i).performClick();
                return;
            }
        }
    }

    /** The teacher's "作业考试" of the first of all my courses. */
    private static AssignmentsExamsActivity homeworkAndExams() throws Exception {
        // Each test calls this first, so the router reset, login and school id are set up here
        // rather than in a @Before method.
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11);
        TeacherAllCourseActivity courses = Robolectric.buildActivity(TeacherAllCourseActivity.class).setup().get();
        // The first course listed is the one the question-bank test expects as courseId 101 with
        // subjectId 2.
        row(courses.findViewById(R.id.rv_course), 0).performClick();
        NewTeacherCourseDetailActivity workspace = next(NewTeacherCourseDetailActivity.class);
        // Top-menu position 4 is the entry that opens AssignmentsExamsActivity.
        row(workspace.findViewById(R.id.rv_top_menu), 4).performClick();
        return next(AssignmentsExamsActivity.class);
    }

    /** "+" on the teacher's "作业考试" and the entry named so. */
    private static void addToHomeworkAndExams(String entry) throws Exception {
        AssignmentsExamsActivity exams = homeworkAndExams();
        exams.findViewById(R.id.iv_add).performClick();
        // Before is null here, so any "gridMenuShow" fragment with a view is taken.
        menu(exams, "gridMenuShow", null, entry);
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Titles come from the adapter's data, not from views, so rows that are not laid out are
        // included.
        for (CourseActivityBeanItem item : ((BaseQuickAdapter<CourseActivityBeanItem, ?>) list.getAdapter()).getData()) out.add(item.getTitle());
        return out;
    }

    /** The row of the homework of that title, once it is listed. */
    private static View rowOf(RecyclerView list, String title) throws Exception {
        // The wait returns the index once the title is present; null keeps it polling. The Integer
        // is then unboxed into at.
        int at = AppTestSupport.waitFor(() -> titles(list).contains(title) ? titles(list).indexOf(title) : null);
        // Scrolling makes the list lay out a holder for a row that may be off screen, which row()
        // then waits for.
        list.scrollToPosition(at);
        return row(list, at);
    }

    private static String status(RecyclerView list, String title) throws Exception {
        return ((TextView) rowOf(list, title).findViewById(R.id.tv_status)).getText().toString();
    }

    /** Taps "more" on the homework of that title and the entry named so in its menu. */
    private static void rowMenu(AssignmentsExamsActivity exams, RecyclerView list, String title, String entry) throws Exception {
        // The current "del" fragment is recorded before the tap, so menu() waits for the menu this
        // tap opens.
        DialogFragment before = (DialogFragment) exams.getSupportFragmentManager().findFragmentByTag("del");
        rowOf(list, title).findViewById(R.id.iv_more).performClick();
        menu(exams, "del", before, entry);
    }

    private static void confirm(View button) {
        // isFastDoubleClick(0, 0) is called right before each click on the inner R.id.btn of the
        // given view.
        OnClickUtils.isFastDoubleClick(0, 0);
        button.findViewById(R.id.btn).performClick();
    }

    /** Chooses the entry as a tap does (Robolectric's setSelection(int) tells the listener no view) and lets the
     *  listener run. */
    private static void choose(Spinner spinner, int position) {
        // Passing false selects without animation. The listener runs from a posted message, which
        // idling the main looper delivers.
        spinner.setSelection(position, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** No request is in flight. */
    private static boolean settled() {
        okhttp3.Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Zero running and zero queued calls on OkGo's OkHttp dispatcher means every request has
        // answered.
        return requests.runningCallsCount() + requests.queuedCallsCount() == 0;
    }

    private static String toastText() {
        // Returns the text of the most recent toast, or null when none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The course's homework of one class and of one status; one is started, ended and deleted. */
    @Test
    public void homeworkIsFilteredStartedEndedAndDeleted() throws Exception {
        StubServer server = AppTestSupport.server();
        AssignmentsExamsActivity exams = homeworkAndExams();
        RecyclerView list = exams.findViewById(R.id.recyclerView);
        // Both titles must be loaded before the spinners are used, so the filters start from the
        // full list.
        AppTestSupport.waitFor(() -> titles(list).contains("第三单元测验") && titles(list).contains("第二单元作业"));
        Spinner classes = exams.findViewById(R.id.sp_left), statuses = exams.findViewById(R.id.sp_right);
        // Each choice reloads the list: wait until the loads before it have answered.
        AppTestSupport.waitFor(() -> classes.getAdapter() != null && classes.getSelectedView() != null && settled());
        // Worked example: status 1 keeps "第三单元测验" and drops "第二单元作业". Class 1 then drops "第一单元练习",
        // and status 0 brings "第二单元作业" back.
        choose(statuses, 1); // 未开始
        AppTestSupport.waitFor(() -> settled() && titles(list).contains("第三单元测验") && !titles(list).contains("第二单元作业"));
        choose(classes, 1); // 三年级一班
        AppTestSupport.waitFor(() -> settled() && titles(list).contains("第三单元测验") && !titles(list).contains("第一单元练习"));
        choose(statuses, 0);
        AppTestSupport.waitFor(() -> settled() && titles(list).contains("第二单元作业"));
        // With the status filter cleared, the homework still shows its not-started status.
        assertEquals("未开始", status(list, "第三单元测验"));

        rowMenu(exams, list, "第三单元测验", "立即开始");
        // Each menu action is awaited through the row's status text: "未开始" to "进行中" to "已结束".
        AppTestSupport.waitFor(() -> "进行中".equals(status(list, "第三单元测验")));
        rowMenu(exams, list, "第三单元测验", "立即结束");
        AppTestSupport.waitFor(() -> "已结束".equals(status(list, "第三单元测验")));
        rowMenu(exams, list, "第三单元测验", "删除");
        // Deletion asks for confirmation in an AlertDialog whose positive button is tapped.
        AlertDialog sure = AppTestSupport.waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> !titles(list).contains("第三单元测验"));
        // 7004 is the activityId this check ties to "第三单元测验"; no store record may remain for it.
        assertEquals(null, server.store().findByField(server.store().courseHomework, "activityId", "7004"));
    }

    /** "+", "普通作业": the text, a title, a start time, score grading, late hand-in; refused without a class;
     *  三年级一班 and a picture, published. */
    /** "+", "题库作业": the question-bank page on the file-storage address, with the token, the course and its subject. */
    @Test
    public void aQuestionBankHomeworkOpensItsPage() throws Exception {
        AppTestSupport.server();
        addToHomeworkAndExams("题库作业");
        CommonWebViewActivity page = next(CommonWebViewActivity.class);
        // The shadow WebView keeps the last address that was loaded, which identifies the page
        // that opened.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the prefix is checked, so parameters after subjectId do not matter.
        assertTrue(url, url.startsWith(AppConfig.getCosUrl("/homework/hwCreatQuestionBank.html?token="
                + MmkvHelper.getInstance().getString("access_token") + "&courseId=101&subjectId=2")));
    }

    @Test
    public void aNormalHomeworkIsCreated() throws Exception {
        StubServer server = AppTestSupport.server();
        addToHomeworkAndExams("普通作业");
        CreationNormalJobActivity form = next(CreationNormalJobActivity.class);
        ((EditText) form.findViewById(R.id.et_input)).setText("预习第三单元");

        // The title is set on a separate naming screen. Its confirm button returns the name to the
        // form.
        form.findViewById(R.id.arr_job_title).performClick();
        CommonSelectionNameActivity naming = next(CommonSelectionNameActivity.class);
        ((EditText) naming.findViewById(R.id.et_name)).setText("第三单元预习");
        confirm(naming.findViewById(R.id.btn_confirm));

        // The latest dialog is noted first, so the wait accepts only the picker that this tap
        // opens.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.arr_start_time).performClick();
        androidx.appcompat.app.AlertDialog time = AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before
                ? (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog() : null);
        DatePicker day = find(time.getWindow().getDecorView(), DatePicker.class);
        // The date is moved to the first of the same month next year, so the start time is in the
        // future.
        day.updateDate(day.getYear() + 1, day.getMonth(), 1);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();

        form.findViewById(R.id.arr_appraise_style).performClick();
        menu(form, "select", null, "分值评选");
        // The style menu fragment is kept so the late hand-in menu, shown under the same tag, is
        // waited for as a new fragment.
        DialogFragment styles = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("select");
        form.findViewById(R.id.arr_allow_late).performClick();
        menu(form, "select", styles, "是");

        // The count is taken before the first confirm. An unchanged count after the toast shows
        // that nothing was saved without a class.
        int count = server.store().courseHomework.size();
        confirm(form.findViewById(R.id.btn_confirm));
        AppTestSupport.waitFor(() -> "请选择发布班级".equals(toastText()));
        assertEquals(count, server.store().courseHomework.size());

        form.findViewById(R.id.arr_public_class).performClick();
        ChoiceClassActivity classes = next(ChoiceClassActivity.class);
        RecyclerView classList = classes.findViewById(R.id.rv_class);
        // Row 1 is "三年级一班", the class stored as classId 201 below.
        assertEquals("三年级一班", AppTestSupport.texts(row(classList, 1)).get(0));
        row(classList, 1).performClick();
        classes.confirm(classList);

        form.findViewById(R.id.tv_file).performClick();
        menu(form, "gridMenuShow", null, "图片");
        File picked = new File(form.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // The image picker is started for a result on the form itself, so its request is taken
        // from the form's shadow.
        Intent pick = AppTestSupport.waitFor(() -> shadowOf(form).getNextStartedActivityForResult()).intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        RecyclerView media = form.findViewById(R.id.rv_media);
        // One item in the media list shows the picked image was attached before publishing.
        AppTestSupport.waitFor(() -> media.getAdapter().getItemCount() == 1);

        confirm(form.findViewById(R.id.btn_confirm));
        // Publishing is confirmed by polling the store for the homework's title.
        JsonObject made = AppTestSupport.waitFor(() -> server.store().findByField(server.store().courseHomework, "title", "第三单元预习"));
        assertEquals("预习第三单元", made.get("content").getAsString());
        assertEquals(201, made.getAsJsonArray("classes").get(0).getAsJsonObject().get("classId").getAsInt());
        // "分值评选" is stored as appriseType 0, and "是" for late hand-in as delayedCommit 1.
        assertEquals(0, made.get("appriseType").getAsInt());
        assertEquals(1, made.get("delayedCommit").getAsInt());
        // The files field holds storage paths that include the user id 1001, each ending with ";".
        assertTrue(made.get("files").getAsString().matches(".*/alive/1001/.+;"));
        AppTestSupport.waitFor(form::isFinishing);
    }

    /** A document attached to a new homework goes to file storage and opens from its storage address. */
    @Test
    public void anAttachedDocumentOpensFromItsStorageAddress() throws Exception {
        AppTestSupport.server();
        addToHomeworkAndExams("普通作业");
        CreationNormalJobActivity form = next(CreationNormalJobActivity.class);
        form.findViewById(R.id.tv_file).performClick();
        menu(form, "gridMenuShow", null, "文档");
        // The file name is Chinese and the text is written as UTF-8, so the viewer's check below
        // covers non-ASCII content.
        File picked = new File(form.getFilesDir(), "预习提纲.txt");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("找规律：1, 3, 5, 7".getBytes("UTF-8"));
        }
        // Unlike the image picker, the document picker's start is read from the application's
        // shadow.
        Intent pick = AppTestSupport.waitFor(() -> shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        row(form.findViewById(R.id.rv_office), 0).performClick();
        FileDisplayActivity shown = next(FileDisplayActivity.class);
        // The viewer must show the file's text, which the test checks anywhere in its decor view.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(shown.getWindow().getDecorView()).contains("找规律：1, 3, 5, 7"));
    }

    /** The student of that name in the list, once shown. */
    private static View student(RecyclerView students, String name) throws Exception {
        // Only positions with a laid-out holder are checked; returning null keeps the wait polling
        // until the name shows.
        return AppTestSupport.waitFor(() -> {
            for (int i = 0; i < students.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = students.findViewHolderForAdapterPosition(i);
                if (h != null && AppTestSupport.texts(h.itemView).contains(name)) return h.itemView;
            }
            return null;
        });
    }

    /** A normal homework's pending and not handed in lists; "一键批改" (/correctHomeWork/activity) gives the pending
     *  hand-ins one score and comment; a student who has not handed it in is reminded. */
    @Test
    public void aNormalHomeworkIsCorrectedByOneKeyAndALateStudentReminded() throws Exception {
        StubServer server = AppTestSupport.server();
        AssignmentsExamsActivity exams = homeworkAndExams();
        rowOf(exams.findViewById(R.id.recyclerView), "第二单元作业").performClick();
        ListOfCommonJobsActivity jobs = next(ListOfCommonJobsActivity.class);
        TextView pending = jobs.findViewById(R.id.tv_title_left);
        // The tab titles carry counts: one hand-in pending and one student who has not handed in.
        AppTestSupport.waitFor(() -> "待批改(1)".equals(pending.getText().toString()));
        assertEquals("未提交(1)", ((TextView) jobs.findViewById(R.id.tv_title_right)).getText().toString());
        RecyclerView students = jobs.findViewById(R.id.rv_list);
        student(students, "李小明");

        jobs.findViewById(R.id.tv_one_key_deal).performClick();
        ReadOverSubmitActivity oneKey = next(ReadOverSubmitActivity.class);
        ((EditText) oneKey.findViewById(R.id.et_code)).setText("88");
        ((EditText) oneKey.findViewById(R.id.et_text)).setText("完成得很好");
        oneKey.findViewById(R.id.cv_confirm).performClick();
        // Homework 7003 and student 3001 identify the hand-in. The wait polls this same object, so
        // it relies on the store changing the object in place.
        JsonObject handIn = server.store().activityAnswer(7003, 3001);
        AppTestSupport.waitFor(() -> handIn.get("correctionStatus").getAsBoolean());
        assertEquals(88, handIn.get("studentScore").getAsInt());
        assertEquals("完成得很好", handIn.get("appriseContent").getAsString());

        // Switching to "未提交" shows the students who have not handed in, among them "赵小红".
        jobs.findViewById(R.id.tv_title_right).performClick();
        student(students, "赵小红").findViewById(R.id.card_call_with).performClick();
        // Reminders are stored as "homeworkId:studentId" keys.
        AppTestSupport.waitFor(() -> server.store().homeworkReminders.contains("7003:3002"));
    }

    /** On "未提交", the bottom button reminds every student who has not handed the homework in; the list shows it. */
    @Test
    public void allLateStudentsOfANormalHomeworkAreReminded() throws Exception {
        StubServer server = AppTestSupport.server();
        // Clearing the key before and after the test means its presence can only come from this
        // test's bulk reminder.
        forgetReminder(server);
        try {
            AssignmentsExamsActivity exams = homeworkAndExams();
            rowOf(exams.findViewById(R.id.recyclerView), "第二单元作业").performClick();
            ListOfCommonJobsActivity jobs = next(ListOfCommonJobsActivity.class);
            jobs.findViewById(R.id.tv_title_right).performClick();
            assertEquals("一键催交", ((TextView) jobs.findViewById(R.id.tv_one_key_deal)).getText().toString());
            RecyclerView students = jobs.findViewById(R.id.rv_list);
            student(students, "赵小红");
            jobs.findViewById(R.id.tv_one_key_deal).performClick();
            // The row's "already reminded" mark becomes visible once the bulk reminder has
            // answered.
            AppTestSupport.waitFor(() -> student(students, "赵小红").findViewById(R.id.tv_already_deal_with_call).getVisibility() == View.VISIBLE);
            assertTrue(server.store().homeworkReminders.contains("7003:3002"));
        } finally {
            forgetReminder(server);
        }
    }

    /** 赵小红 (the one who has not handed in 第二单元作业) counts as not reminded, whichever test reminded her before. */
    private static void forgetReminder(StubServer server) {
        // The store is locked while the key is removed, since server threads may be changing the
        // set.
        synchronized (server.store()) {
            server.store().homeworkReminders.remove("7003:3002");
        }
    }

    /** A question-bank homework's counts and preview (with the course's subject); a student who has not handed it
     *  in is reminded. */
    @Test
    public void aLateStudentIsRemindedOfAQuestionBankHomework() throws Exception {
        StubServer server = AppTestSupport.server();
        AssignmentsExamsActivity exams = homeworkAndExams();
        rowOf(exams.findViewById(R.id.recyclerView), "第一单元口算").performClick();
        CourseJobsDetailActivity detail = next(CourseJobsDetailActivity.class);
        TextView marked = detail.findViewById(R.id.t4);
        // The counts load asynchronously, so t4 is awaited before t1 and t2 are read once: 10, 1
        // and 1.
        AppTestSupport.waitFor(() -> "1".equals(marked.getText().toString()));
        assertEquals("10", ((TextView) detail.findViewById(R.id.t1)).getText().toString());
        assertEquals("1", ((TextView) detail.findViewById(R.id.t2)).getText().toString());
        detail.findViewById(R.id.ll_total).performClick();
        String preview = shadowOf((WebView) next(CommonWebViewActivity.class).findViewById(R.id.webView)).getLastLoadedUrl();
        // The preview address ends with this homework, 7005, and the course's subject, 2.
        assertTrue(preview, preview.endsWith("&homeworkId=7005&subjectId=2"));

        detail.findViewById(R.id.tv_title_right).performClick();
        assertEquals("一键催交", ((TextView) detail.findViewById(R.id.tv_one_key_deal)).getText().toString());
        View late = student(detail.findViewById(R.id.rv_list), "赵小红");
        late.findViewById(R.id.card_call_with).performClick();
        // Same key form as for normal homework: 7005 for this homework, 3002 for "赵小红".
        AppTestSupport.waitFor(() -> server.store().homeworkReminders.contains("7005:3002"));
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
}
