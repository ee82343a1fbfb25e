/*
 * Follows a student from all my courses into a course's detail, then its content tab, then one
 * chapter, and checks the materials listed there. Each screen is built from the intent that the
 * screen before it recorded as started, because Robolectric records starts and does not launch
 * them.
 */
package com.sellelio.course.timetable.activity;

import static com.sellelio.testing.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.course.R;
import com.sellelio.course.home.activity.CourseParentMaterialsActivity;
import com.sellelio.testing.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A student opens a course from all my courses, its content page, a chapter: the materials published to the class. */
@RunWith(RobolectricTestRunner.class)
public class CourseParentDetailActivityTest {


    @Test
    public void studentOpensAChaptersMaterials() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1002, "student");
        MmkvHelper.getInstance().putInt("STUDENT_ID", 3001);
        Application app = RuntimeEnvironment.getApplication();
        // Built without an intent; the list loads for the student id stored just above.
        StuAllCourseActivity courses = Robolectric.buildActivity(StuAllCourseActivity.class).setup().get();
        row(courses.findViewById(R.id.rv_course), 0).performClick();
        CourseParentDetailActivity course = Robolectric.buildActivity(CourseParentDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        ((ViewPager) course.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The tab's views are created after the page switch, so the list is polled for rather than
        // looked up once.
        ExpandableListView units = AppTestSupport.waitFor(() -> (ExpandableListView) course.findViewById(R.id.expandable_list));
        AppTestSupport.waitFor(() -> units.getExpandableListAdapter().getGroupCount() == 1);
        units.expandGroup(0);
        // Once group 0 is expanded, flat position 0 is the unit's header and position 1 is its
        // first chapter.
        View chapter = AppTestSupport.waitFor(() -> units.getChildAt(1));
        // The click passes the same flat position 1, with id 0.
        units.performItemClick(chapter, 1, 0);

        // The chapter click starts CourseParentMaterialsActivity, which is built below from that
        // intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseParentMaterialsActivity.class.getName(), started.getComponent().getClassName());
        CourseParentMaterialsActivity materials = Robolectric.buildActivity(CourseParentMaterialsActivity.class, started).setup().get();
        RecyclerView list = materials.findViewById(R.id.recycler_view);
        // Waits for the first load, then requires exactly one item.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Of the chapter's two materials only one is published to the student's class.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("东南西北挂图", AppTestSupport.texts(row(list, 0)).get(0));
    }
}
