/*
 * Opens the teacher's course detail for course 101 and walks its three pager tabs in one test. The
 * first tab's introduction HTML is checked as handed to the WebView. On the content tab, a tapped
 * chapter must start the materials screen with the course, chapter and type extras. The teaching
 * design tab must show a single book row. Each tab's data comes from the stub server, so every
 * check waits for it first.
 */
package com.sellelio.course.timetable.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sellelio.course.R;
import com.sellelio.testing.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The teacher's course detail, opened as TeacherAllCourseNewActivity would (which nothing in the program starts):
 * its introduction, its content with a chapter's materials, and its teaching design.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherCourseDetailActivityTest {

    @Test
    public void introductionContentAndDesignTabs() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, TeacherCourseDetailActivity.class)
                .putExtra("COURSE_ID", 101).putExtra("TITLE_Center", "三年级数学（上）");
        TeacherCourseDetailActivity course = Robolectric.buildActivity(TeacherCourseDetailActivity.class, open).setup().get();

        WebView intro = course.findViewById(R.id.web_introduction);
        // Robolectric's WebView shadow records the last data passed to loadDataWithBaseURL; it
        // stays null until the introduction has arrived.
        AppTestSupport.waitFor(() -> shadowOf(intro).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>三年级数学上册：位置与方向、万以内的加减法。</p>", shadowOf(intro).getLastLoadDataWithBaseURL().data);

        ViewPager pager = course.findViewById(R.id.view_pager);
        // Page 1 is the content tab, whose unit list then loads.
        pager.setCurrentItem(1);
        ExpandableListView units = course.findViewById(R.id.expandable_list);
        AppTestSupport.waitFor(() -> units.getExpandableListAdapter().getGroupCount() == 1);
        // Once group 0 is expanded, its children follow it as rows of the list, so the third
        // laid-out row (index 2) is the tapped chapter.
        units.expandGroup(0);
        View chapter = AppTestSupport.waitFor(() -> units.getChildAt(2));
        units.performItemClick(chapter, 2, 0);
        // The tap starts the materials screen directly; shadowOf(app) hands back the recorded
        // start without launching it.
        Intent materials = shadowOf(app).getNextStartedActivity();
        assertEquals(NewCourseMaterialsActivity.class.getName(), materials.getComponent().getClassName());
        // Expected extras are course 101, chapter 1112 and type 1, each read with 0 as default.
        assertEquals(Arrays.asList(101, 1112, 1), Arrays.asList(materials.getIntExtra("COURSE_ID", 0),
                materials.getIntExtra("CHAPTER_ID", 0), materials.getIntExtra("CURRENT_TYPE", 0)));

        pager.setCurrentItem(2);
        // The design tab is read through the pager's adapter, and requireView throws unless
        // setCurrentItem(2) has already created that fragment's view.
        RecyclerView books = course.getDetailAdapter().getItem(2).requireView().findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> books.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("三年级数学（上）教学设计"),
                AppTestSupport.texts(AppTestSupport.waitFor(() -> books.getChildAt(0))));
    }
}
