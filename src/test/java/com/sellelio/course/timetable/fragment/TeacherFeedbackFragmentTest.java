package com.sellelio.course.timetable.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.sellelio.testing.AppTestSupport.next;
import static com.sellelio.testing.AppTestSupport.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.course.R;
import com.sellelio.course.timetable.activity.AppraiseActivity2;
import com.sellelio.course.timetable.activity.AppraiseStudentScoreActivity;
import com.sellelio.course.timetable.activity.AttendanceListActivity;
import com.sellelio.course.timetable.activity.ClassAttendanceActivity;
import com.sellelio.course.timetable.activity.EvaStuMainActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Class feedback and the older check-in screens it opens. The fragment is a tab of the older course
 * detail page, which nothing in the program opens, so it is shown here in a plain host as that page would.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherFeedbackFragmentTest {

    private StubServer server;
    private ActivityController<AppCompatActivity> host;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.closeHost();
        if (host != null) host.pause().stop().destroy();
    }

    /** The feedback tab of a teacher's course, class 三年级一班 (201) at that lesson. */
    private TeacherFeedbackFragment open(int userId, int courseId, int curriculum) {
        AppTestSupport.logIn(userId, "teacher");
        Bundle args = new Bundle();
        args.putInt("COURSE_ID", courseId);
        args.putInt("GRADE_ID", 3);
        args.putInt("CLASS_ID", 201);
        args.putInt("CURRICULUM", curriculum);
        TeacherFeedbackFragment tab = new TeacherFeedbackFragment();
        tab.setArguments(args);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The class ranked by points → a student's scores and newest appraisal → its edit page → the student's page. */
    @Test
    public void rankingToAStudentsAppraisalsAndPage() throws Exception {
        View tab = open(1005, 102, 6).requireView();
        RecyclerView students = tab.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> students.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("赵小红", "13"), AppTestSupport.texts(row(students, 0)));
        assertEquals(Arrays.asList("李小明", "3"), AppTestSupport.texts(row(students, 1)));
        assertEquals("三年级一班", ((TextView) tab.findViewById(R.id.tv_class_name)).getText().toString());

        row(students, 0).performClick();
        AppraiseActivity2 appraisal = next(AppraiseActivity2.class);
        AppTestSupport.waitFor(() -> "1".equals(text(appraisal, R.id.tv_class_ranking)));
        assertEquals("13", text(appraisal, R.id.tv_total_score));
        assertEquals("文字点评:\n 发言积极。", text(appraisal, R.id.tv_text_comment));
        RecyclerView dimensions = appraisal.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("学习态度(4)"), AppTestSupport.texts(row(dimensions, 0)));

        appraisal.findViewById(R.id.ll_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_change).performClick();
        AppraiseStudentScoreActivity edit = next(AppraiseStudentScoreActivity.class);
        assertEquals(812, edit.getIntent().getIntExtra("RECORD_ID", 0));
        edit.findViewById(R.id.btn_stu_main).performClick();
        EvaStuMainActivity page = next(EvaStuMainActivity.class);
        RecyclerView records = page.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> records.getAdapter().getItemCount() == 2);
        assertTrue(AppTestSupport.texts(row(records, 0)).contains("发言积极。"));
    }

    /** Attendance: a new check-in of the lesson's class opens; a student is set late and the parents told; back on the
     *  list the record counts one of two normal; it opens again, and is deleted. */
    @Test
    public void attendanceListSetStatusAndDelete() throws Exception {
        View tab = open(1001, 101, 1).requireView();
        // the button waits for the class list ("请稍候..." before it)
        AppTestSupport.waitFor(() -> "三年级一班".equals(((TextView) tab.findViewById(R.id.tv_class_name)).getText().toString()));
        tab.findViewById(R.id.btn_attendance).performClick();
        AttendanceListActivity list = next(AttendanceListActivity.class);
        assertEquals("三年级一班", text(list, R.id.tv_class_name));
        list.findViewById(R.id.tv_add_attendance).performClick();

        // the screens started before it are listed too, with request code -1; the new check-in opens with 5
        Intent checkIn = AppTestSupport.waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
            return started != null && started.requestCode == 5 ? started : null;
        }).intent;
        ClassAttendanceActivity record = Robolectric.buildActivity(ClassAttendanceActivity.class, checkIn).setup().get();
        RecyclerView students = record.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> students.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("李小明", "正常", "通知家长"), AppTestSupport.texts(row(students, 0)));
        row(students, 0).findViewById(R.id.tv_atten_statu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_late).performClick();
        int id = checkIn.getIntExtra("ATTENDANCE_ID", 0);
        JsonObject stored = server.store().findByField(server.store().attendanceStudents, "attendanceId", String.valueOf(id));
        AppTestSupport.waitFor(() -> stored.get("status").getAsInt() == 1);
        // the answer to the change clears the row's notice mark, so the row shows it before the parents are told
        AppTestSupport.waitFor(() -> AppTestSupport.texts(row(students, 0)).contains("迟到"));
        row(students, 0).findViewById(R.id.tv_notify_parent).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.texts(row(students, 0)).equals(Arrays.asList("李小明", "迟到", "已通知")));
        assertEquals(1, stored.get("noticeStatus").getAsInt());

        shadowOf(list).receiveResult(checkIn, Activity.RESULT_OK, null);
        RecyclerView records = list.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> records.getAdapter().getItemCount() == 1);
        assertEquals("1/2", ((TextView) row(records, 0).findViewById(R.id.atten_percent)).getText().toString());
        row(records, 0).findViewById(R.id.rll_content).performClick();
        assertEquals(id, shadowOf(list).getNextStartedActivityForResult().intent.getIntExtra("ATTENDANCE_ID", -1));

        row(records, 0).findViewById(R.id.tv_hide_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitFor(() -> server.store().attendanceById(id) == null && records.getAdapter().getItemCount() == 0);
    }
}
