package com.sellelio.course.timetable.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.course.R;
import com.sellelio.course.home.opertest.activity.NewTeacherCourseDetailActivity;
import com.sellelio.course.home.opertest.activity.TeacherCourseIntroActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The teacher's course workspace, opened from all my courses: its menu, a pending activity started, ended, deleted. */
@RunWith(RobolectricTestRunner.class)
public class CourseWorkspaceTest {

    private static View row(RecyclerView list, int position) throws Exception {
        return AppTestSupport.waitFor(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        });
    }

    /** Taps "more" on the first pending activity and then the menu entry named so. */
    private static void firstActivityMenu(FragmentActivity screen, RecyclerView list, String entry) throws Exception {
        row(list, 0).findViewById(R.id.iv_more).performClick();
        DialogFragment menu = AppTestSupport.waitFor(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("del"));
        RecyclerView entries = AppTestSupport.waitFor(() -> menu.getView() == null ? null : menu.getView().findViewById(R.id.rv_menu));
        for (int i = 0; ; i++) {
            if (AppTestSupport.texts(row(entries, i)).contains(entry)) {
                row(entries, i).performClick();
                return;
            }
        }
    }

    private static String status(RecyclerView list) throws Exception {
        return ((TextView) row(list, 0).findViewById(R.id.tv_status)).getText().toString();
    }

    /** Logs the teacher in and opens the first course from all my courses. */
    private static NewTeacherCourseDetailActivity openWorkspace() throws Exception {
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11);
        TeacherAllCourseActivity courses = Robolectric.buildActivity(TeacherAllCourseActivity.class).setup().get();
        row(courses.findViewById(R.id.rv_course), 0).performClick();
        return Robolectric.buildActivity(NewTeacherCourseDetailActivity.class, next(NewTeacherCourseDetailActivity.class.getName())).setup().get();
    }

    private static Intent next(String type) {
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type, started.getComponent().getClassName());
        return started;
    }

    @Test
    public void startEndAndDeleteAPendingActivity() throws Exception {
        StubServer server = AppTestSupport.server();
        NewTeacherCourseDetailActivity workspace = openWorkspace();
        RecyclerView pending = workspace.findViewById(R.id.rv_wait_list);
        AppTestSupport.waitFor(() -> pending.getAdapter().getItemCount() == 2);
        assertEquals("第一单元练习", ((TextView) row(pending, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("未开始", status(pending));

        firstActivityMenu(workspace, pending, "立即开始");
        AppTestSupport.waitFor(() -> "进行中".equals(status(pending)));
        firstActivityMenu(workspace, pending, "立即结束");
        AppTestSupport.waitFor(() -> "已结束".equals(status(pending)));
        firstActivityMenu(workspace, pending, "删除");
        AlertDialog confirm = AppTestSupport.waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> pending.getAdapter().getItemCount() == 1);
        assertEquals(1, server.store().courseActivities.size());
    }

    /** "课程资料" in the menu shows the course's chapter tree; a chapter opens its materials. */
    @Test
    public void courseMaterialsShowTheChapters() throws Exception {
        AppTestSupport.server();
        RecyclerView menu = openWorkspace().findViewById(R.id.rv_top_menu);
        row(menu, 0).performClick();
        TeacherCourseIntroActivity intro = Robolectric.buildActivity(TeacherCourseIntroActivity.class, next(TeacherCourseIntroActivity.class.getName())).setup().get();
        ExpandableListView units = intro.findViewById(R.id.expandableListView);
        AppTestSupport.waitFor(() -> units.getExpandableListAdapter().getGroupCount() == 1);
        units.expandGroup(0);
        units.performItemClick(AppTestSupport.waitFor(() -> units.getChildAt(1)), 1, 0);
        Intent materials = next("com.sellelio.course.timetable.activity.NewCourseMaterialsActivity");
        assertEquals(1111, materials.getIntExtra("CHAPTER_ID", 0));
    }
}
