/*
 * Checks the all-courses list for each role. setUp starts the stub server and resets the router
 * before each test, and tearDown closes the host in which the timetable tab was shown. Each test
 * logs in, stores its role's id, and calls openAllCourses, which taps the tab's link, checks which
 * activity was started and builds it from the recorded intent. The texts of the first row are then
 * compared in order.
 */
package com.sellelio.course.timetable.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.course.R;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** All my courses, opened from the timetable tab's "全部课程": a teacher's courses, a student's class's courses. */
@RunWith(RobolectricTestRunner.class)
public class AllCourseActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetRouter();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.closeHost();
    }

    /** Taps "全部课程" on the timetable tab and builds the screen it starts. */
    private RecyclerView openAllCourses(Class<? extends android.app.Activity> expected) throws Exception {
        // Shows the fragment registered under the route "/cource/Cource", exactly as it is
        // spelled, and takes its view.
        View tab = AppTestSupport.showTab("/cource/Cource").requireView();
        tab.findViewById(R.id.tv_course_all).performClick();
        // The tap only records the start on the application's shadow, so the screen is then built
        // from that intent by hand.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        View page = Robolectric.buildActivity(expected, started).setup().get().findViewById(android.R.id.content);
        RecyclerView list = page.findViewById(R.id.rv_course);
        // There are two waits: first the adapter has items, then row 0 has a bound view holder,
        // which can come later than the data.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0));
        return list;
    }

    @Test
    public void teacherSeesRunningCoursesWithTheirClasses() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        // The teacher's list is loaded for the school stored under SCHOOL_ID, here 11.
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11);
        RecyclerView list = openAllCourses(TeacherAllCourseActivity.class);
        // The summer course of this teacher has ended; the running one is taught to two classes.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("三年级数学（上）", "授课课时：48", "授课班级：三年级一班、三年级二班", "所属学科：数学",
                "开课时间：2020-09-01-"), AppTestSupport.texts(list.findViewHolderForAdapterPosition(0).itemView));
    }

    @Test
    public void studentSeesTheClassesCourses() throws Exception {
        AppTestSupport.logIn(1002, "student");
        // The student's list is loaded for the student stored under STUDENT_ID, here 3001.
        MmkvHelper.getInstance().putInt("STUDENT_ID", 3001);
        RecyclerView list = openAllCourses(StuAllCourseActivity.class);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("三年级数学（上）", "上课老师：王老师", "所属学科：数学", "上课时间：08:00-08:40"),
                AppTestSupport.texts(list.findViewHolderForAdapterPosition(0).itemView));
        // Only the first text of the second row, the course name, is checked.
        assertEquals("三年级语文（上）", AppTestSupport.texts(list.findViewHolderForAdapterPosition(1).itemView).get(0));
    }
}
