/*
 * Shows the timetable tab through its router path and checks what each account sees. Logged out,
 * the tab shows a login prompt. A teacher sees the lessons of the chosen weekday, and a student
 * sees the class's lessons. Account 1002 logged in as teacher sees the no-rights panel. Before
 * each test the stub server is fetched and the router reset, and afterwards the host the tab was
 * shown in is closed. choose() waits for the 29-day date strip and taps a day through the
 * fragment's own click handler.
 */
package com.sellelio.course.timetable.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.course.R;
import com.sellelio.course.timetable.bean.DateBean;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The timetable tab (/cource/Cource): login prompt when logged out, the chosen day's lessons for a teacher. */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.closeHost();
    }

    private void logInTeacher() {
        AppTestSupport.logIn(1001, "teacher");
        // The teacher tests also set school 11; the student test sets STUDENT_ID instead.
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11);
    }

    /** Taps the date strip's day with this weekday (Monday = 1), as a user would. */
    private void choose(CourseFragment page, int weekday) throws Exception {
        // The lambda returns null until the strip holds all 29 days, so the list is only read once
        // it is complete.
        List<DateBean> days = AppTestSupport.waitFor(() -> page.getHeadDataList().size() == 29 ? page.getHeadDataList() : null);
        // weekday - 1 indexes this array, so 1 maps to 一 and 7 to 日.
        String[] names = {"一", "二", "三", "四", "五", "六", "日"};
        for (int i = 0; i < days.size(); i++) {
            // Days are matched by the end of their week label; a 29-day strip holds each weekday
            // four or five times, and the first match in the strip is the one taken.
            if (days.get(i).getWeek().endsWith(names[weekday - 1])) {
                // Calls onItemClick with the strip's adapter, its view and the day's index, as a
                // tap on that item would.
                page.onItemClick(page.getCourseHeadAdapter(), page.getRv_head(), i);
                return;
            }
        }
        // The test fails when no day in the strip ends with that name.
        throw new AssertionError("no day " + weekday);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutShowsLoginPrompt() throws Exception {
        CourseFragment page = AppTestSupport.showTab("/cource/Cource");
        View root = page.requireView();
        // With nobody logged in, the prompt becomes visible while the normal layout stays gone.
        AppTestSupport.waitFor(() -> root.findViewById(R.id.rll_Login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.ll_normal).getVisibility());
        assertEquals("登录", ((TextView) root.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void teacherSeesTheChosenDaysLessons() throws Exception {
        logInTeacher();
        CourseFragment page = AppTestSupport.showTab("/cource/Cource");
        View root = page.requireView();
        RecyclerView lessons = root.findViewById(R.id.rv_course);

        choose(page, 1);
        AppTestSupport.waitFor(() -> lessons.getAdapter().getItemCount() == 2);
        // Idles the main looper so rows bound from the new data are laid out; before that,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_normal).getVisibility());
        assertEquals(View.VISIBLE, lessons.getVisibility());
        View first = lessons.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("三年级数学（上）", text(first, R.id.tv_title));
        // The teacher's row names the class taught, the hours and the time, each with its label.
        assertEquals("授课班级：三年级一班", text(first, R.id.tv_teach_class_name));
        assertEquals("授课课时：48课时", text(first, R.id.tv_course_time));
        assertEquals("授课时间：08:00-08:40", text(first, R.id.tv_class_time));
        assertEquals("授课班级：三年级二班", text(lessons.findViewHolderForAdapterPosition(1).itemView, R.id.tv_teach_class_name));

        // Tuesday's only lesson of this teacher belongs to a course that has ended.
        choose(page, 2);
        // The only Tuesday lesson is not listed, so the no-data layout shows, the adapter is empty
        // and the list is hidden.
        AppTestSupport.waitFor(() -> root.findViewById(R.id.rll_no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, lessons.getAdapter().getItemCount());
        assertEquals(View.GONE, lessons.getVisibility());
    }

    @Test
    public void studentSeesTheClassesLessonsOfTheChosenDay() throws Exception {
        AppTestSupport.logIn(1002, "student");
        // The student's lessons are looked up for student 3001, which is stored before the tab is
        // shown.
        MmkvHelper.getInstance().putInt("STUDENT_ID", 3001);
        CourseFragment page = AppTestSupport.showTab("/cource/Cource");
        RecyclerView lessons = page.requireView().findViewById(R.id.rv_course);

        choose(page, 1);
        AppTestSupport.waitFor(() -> lessons.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // A student's row shows the teacher and the subject where a teacher's row shows the class
        // and the hours.
        assertEquals(java.util.Arrays.asList("三年级数学（上）", "上课老师：王老师", "上课时间：08:00-08:40", "所属学科：数学"),
                AppTestSupport.texts(lessons.findViewHolderForAdapterPosition(0).itemView));
        assertEquals("三年级语文（上）", AppTestSupport.texts(lessons.findViewHolderForAdapterPosition(1).itemView).get(0));
    }

    @Test
    public void accountWithoutTeacherRightsSeesNoPower() throws Exception {
        // User 1002 signs in with the teacher identity, and the tab shows the no-power panel
        // instead of the normal layout.
        AppTestSupport.logIn(1002, "teacher");
        CourseFragment page = AppTestSupport.showTab("/cource/Cource");
        View root = page.requireView();
        AppTestSupport.waitFor(() -> root.findViewById(R.id.rll_no_power).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.ll_normal).getVisibility());
    }
}
