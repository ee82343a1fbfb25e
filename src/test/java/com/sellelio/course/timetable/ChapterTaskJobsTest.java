package com.sellelio.course.timetable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.common.widget.dialog.AddMissionDialog;
import com.sellelio.course.R;
import com.sellelio.course.home.opertest.activity.NewTeacherCourseDetailActivity;
import com.sellelio.course.home.opertest.activity.TeacherCourseIntroActivity;
import com.sellelio.course.timetable.activity.AddActivityWorkActivity;
import com.sellelio.course.timetable.activity.MissionSetting;
import com.sellelio.course.timetable.activity.NewCourseMaterialsActivity;
import com.sellelio.course.timetable.activity.TeacherAllCourseActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A chapter's after-class work: a task added from the chapter's materials page (J51). */
@RunWith(RobolectricTestRunner.class)
public class ChapterTaskJobsTest {

    static Intent next(String type) {
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type, started.getComponent().getClassName());
        return started;
    }

    static View row(RecyclerView list, int position) throws Exception {
        return AppTestSupport.waitFor(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        });
    }

    @Test
    public void aTaskAddedToTheChapterIsStored() throws Exception {
        StubServer server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11);
        TeacherAllCourseActivity courses = Robolectric.buildActivity(TeacherAllCourseActivity.class).setup().get();
        row(courses.findViewById(R.id.rv_course), 0).performClick();
        NewTeacherCourseDetailActivity workspace = Robolectric.buildActivity(NewTeacherCourseDetailActivity.class,
                next(NewTeacherCourseDetailActivity.class.getName())).setup().get();
        row(workspace.findViewById(R.id.rv_top_menu), 0).performClick();
        TeacherCourseIntroActivity intro = Robolectric.buildActivity(TeacherCourseIntroActivity.class, next(TeacherCourseIntroActivity.class.getName())).setup().get();
        ExpandableListView units = intro.findViewById(R.id.expandableListView);
        AppTestSupport.waitFor(() -> units.getExpandableListAdapter().getGroupCount() == 1);
        units.expandGroup(0);
        units.performItemClick(AppTestSupport.waitFor(() -> units.getChildAt(1)), 1, 0);
        // The chapter opens its materials tab alone (CURRENT_TYPE 1); no screen yet opens the three tabs (the
        // page's default) where the after-class tab's "+" is, so the chapter's own page is built without it.
        Intent chapter = next(NewCourseMaterialsActivity.class.getName());
        chapter.removeExtra("CURRENT_TYPE");
        NewCourseMaterialsActivity page = Robolectric.buildActivity(NewCourseMaterialsActivity.class, chapter).setup().get();

        // The after-class page's "+" offers homework, a task or a vote.
        ViewPager pager = page.findViewById(R.id.view_pager);
        AppTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(2);
        page.findViewById(R.id.iv_right).performClick();
        Dialog add = AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddMissionDialog ? ShadowDialog.getLatestDialog() : null);
        add.findViewById(R.id.ll_add_mission).performClick();
        AddActivityWorkActivity form = Robolectric.buildActivity(AddActivityWorkActivity.class,
                next(AddActivityWorkActivity.class.getName())).setup().get();
        RecyclerView classes = form.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> classes.getAdapter().getItemCount() > 0);
        ((EditText) form.findViewById(R.id.edt_homework_title)).setText("观察校园里的树");
        form.findViewById(R.id.btn_next).performClick();

        Intent settingsOpen = shadowOf(form).getNextStartedActivityForResult().intent;
        MissionSetting settings = Robolectric.buildActivity(MissionSetting.class, settingsOpen).setup().get();
        ((EditText) settings.findViewById(R.id.edt_mission_claim)).setText("记下三种树的名字");
        ((EditText) settings.findViewById(R.id.edt_reference_answer)).setText("松树、柳树、银杏");
        settings.findViewById(R.id.btn_release_mission).performClick();
        JsonObject task = AppTestSupport.waitFor(() -> server.store().findByField(server.store().afterClassActivities, "title", "观察校园里的树"));
        assertEquals(3, task.get("activityType").getAsInt());
        assertEquals("记下三种树的名字", task.get("content").getAsString());
        assertEquals(classes.getAdapter().getItemCount(), task.getAsJsonArray("publishClass").size());
    }
}
