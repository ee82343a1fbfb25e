/*
 * Builds after-class work for a chapter through the teacher's screens. `openForm` walks from the
 * course list to the course workspace, then to the course intro and its first chapter. From there
 * it opens the chapter's materials page and the after-class "+" dialog, and returns the new-work
 * form once its class list has loaded. The task test continues into MissionSetting. The homework
 * test continues into HomeworkSettingActivity, the preview and manual question picking. Both check
 * the record stored in the stub server's afterClassActivities. `next` is also used by the
 * homework-tracking test in this package.
 */
package com.sellelio.course.timetable;

import static com.sellelio.testing.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.common.widget.dialog.AddMissionDialog;
import com.sellelio.course.R;
import com.sellelio.course.home.opertest.activity.NewTeacherCourseDetailActivity;
import com.sellelio.course.home.opertest.activity.TeacherCourseIntroActivity;
import com.sellelio.course.timetable.activity.AddActivityWorkActivity;
import com.sellelio.course.timetable.activity.HomeWorkPreviewActivity;
import com.sellelio.course.timetable.activity.HomeworkSettingActivity;
import com.sellelio.course.timetable.activity.ManualTopicActivity;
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

/** A chapter's after-class work added from the chapter's materials page: a task, homework from the question bank. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTaskJobsTest {

    /**
     * getNextStartedActivity removes the intent it returns from the queue of activities started
     * from the application. Each call therefore matches one start, in order. If nothing was
     * started, `started` is null and getComponent throws a NullPointerException.
     */
    static Intent next(String type) {
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type, started.getComponent().getClassName());
        return started;
    }


    /** The chapter page's after-class "+" and this entry of it: the form of the new work. */
    private static AddActivityWorkActivity openForm(int entry) throws Exception {
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        // SCHOOL_ID 11 is written to MMKV before the course list is built, after the login.
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11);
        TeacherAllCourseActivity courses = Robolectric.buildActivity(TeacherAllCourseActivity.class).setup().get();
        row(courses.findViewById(R.id.rv_course), 0).performClick();
        NewTeacherCourseDetailActivity workspace = Robolectric.buildActivity(NewTeacherCourseDetailActivity.class,
                next(NewTeacherCourseDetailActivity.class.getName())).setup().get();
        // The first top-menu entry of the workspace opens the course intro.
        row(workspace.findViewById(R.id.rv_top_menu), 0).performClick();
        TeacherCourseIntroActivity intro = Robolectric.buildActivity(TeacherCourseIntroActivity.class, next(TeacherCourseIntroActivity.class.getName())).setup().get();
        ExpandableListView units = intro.findViewById(R.id.expandableListView);
        // The unit list holds one unit. After group 0 is expanded, flat position 0 is its header
        // and position 1 its first chapter, so the child view at index 1 is clicked at position 1.
        AppTestSupport.waitFor(() -> units.getExpandableListAdapter().getGroupCount() == 1);
        units.expandGroup(0);
        units.performItemClick(AppTestSupport.waitFor(() -> units.getChildAt(1)), 1, 0);
        // The chapter opens its materials tab alone (CURRENT_TYPE 1); no screen yet opens the three tabs (the
        // page's default) where the after-class tab's "+" is, so the chapter's own page is built without it.
        Intent chapter = next(NewCourseMaterialsActivity.class.getName());
        // The extra is removed before buildActivity, since `setup()` creates the activity from
        // this intent.
        chapter.removeExtra("CURRENT_TYPE");
        NewCourseMaterialsActivity page = Robolectric.buildActivity(NewCourseMaterialsActivity.class, chapter).setup().get();

        // The after-class page's "+" offers homework, a task or a vote.
        ViewPager pager = page.findViewById(R.id.view_pager);
        // The page is used only once its pager has three pages; page 2 is the after-class page,
        // and iv_right is its "+".
        AppTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(2);
        page.findViewById(R.id.iv_right).performClick();
        // Only an AddMissionDialog is accepted, so any dialog shown earlier is not returned in its
        // place.
        Dialog add = AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddMissionDialog ? ShadowDialog.getLatestDialog() : null);
        add.findViewById(entry).performClick();
        AddActivityWorkActivity form = Robolectric.buildActivity(AddActivityWorkActivity.class,
                next(AddActivityWorkActivity.class.getName())).setup().get();
        RecyclerView classes = form.findViewById(R.id.recycler_view);
        // The form is returned only after its class list has loaded, so callers can compare
        // publishClass against the adapter's item count.
        AppTestSupport.waitFor(() -> classes.getAdapter().getItemCount() > 0);
        return form;
    }

    @Test
    public void aTaskAddedToTheChapterIsStored() throws Exception {
        StubServer server = AppTestSupport.server();
        // The ll_add_mission entry makes the new work a task.
        AddActivityWorkActivity form = openForm(R.id.ll_add_mission);
        RecyclerView classes = form.findViewById(R.id.recycler_view);
        ((EditText) form.findViewById(R.id.edt_homework_title)).setText("观察校园里的树");
        // btn_next starts the settings screen for a result, so its intent is read from the form's
        // shadow, not the application's.
        form.findViewById(R.id.btn_next).performClick();

        Intent settingsOpen = shadowOf(form).getNextStartedActivityForResult().intent;
        MissionSetting settings = Robolectric.buildActivity(MissionSetting.class, settingsOpen).setup().get();
        ((EditText) settings.findViewById(R.id.edt_mission_claim)).setText("记下三种树的名字");
        ((EditText) settings.findViewById(R.id.edt_reference_answer)).setText("松树、柳树、银杏");
        settings.findViewById(R.id.btn_release_mission).performClick();
        // The record is looked up by its title, so the poll ends as soon as the release has stored
        // it.
        JsonObject task = AppTestSupport.waitFor(() -> server.store().findByField(server.store().afterClassActivities, "title", "观察校园里的树"));
        assertEquals(3, task.get("activityType").getAsInt());
        assertEquals("记下三种树的名字", task.get("content").getAsString());
        // publishClass holds one entry for every class row the form listed.
        assertEquals(classes.getAdapter().getItemCount(), task.getAsJsonArray("publishClass").size());
    }

    @Test
    public void homeworkFromTheQuestionBankIsPublished() throws Exception {
        StubServer server = AppTestSupport.server();
        // The ll_add_homework entry makes the new work homework from the question bank.
        AddActivityWorkActivity form = openForm(R.id.ll_add_homework);
        ((EditText) form.findViewById(R.id.edt_homework_title)).setText("方向小测");
        form.findViewById(R.id.btn_next).performClick();
        Intent settingsOpen = shadowOf(form).getNextStartedActivityForResult().intent;
        HomeworkSettingActivity settings = Robolectric.buildActivity(HomeworkSettingActivity.class, settingsOpen).setup().get();
        // The chapter has one single-choice question: a second "+" is held at that.
        TextView single = settings.findViewById(R.id.tv_single_choose);
        // The single-choice label shows the bank holds one such question for the chapter.
        AppTestSupport.waitFor(() -> "单选题(1)".equals(single.getText().toString()));
        settings.findViewById(R.id.iv_add_single).performClick();
        // The second "+" leaves the count at 1, because there is no second single-choice question
        // to add.
        settings.findViewById(R.id.iv_add_single).performClick();
        assertEquals("题数：1", ((TextView) settings.findViewById(R.id.tv_count)).getText().toString());
        settings.findViewById(R.id.btn_pre_view).performClick();

        // The random pick is dropped, and the same question picked by hand instead.
        Intent previewOpen = shadowOf(settings).getNextStartedActivityForResult().intent;
        HomeWorkPreviewActivity preview = Robolectric.buildActivity(HomeWorkPreviewActivity.class, previewOpen).setup().get();
        RecyclerView picked = preview.findViewById(R.id.recycler_view);
        // Deleting the random pick empties the preview, so the count of one below can only come
        // from the manual pick.
        row(picked, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(0, picked.getAdapter().getItemCount());
        // tv_admin_group starts manual picking for a result from the preview.
        preview.findViewById(R.id.tv_admin_group).performClick();
        Intent manualOpen = shadowOf(preview).getNextStartedActivityForResult().intent;
        ManualTopicActivity manual = Robolectric.buildActivity(ManualTopicActivity.class, manualOpen).setup().get();
        row(manual.findViewById(R.id.recycler_view), 0).performClick();
        manual.findViewById(R.id.btn_inset).performClick();
        // The two screens are built separately, so the manual screen's result code and intent are
        // handed to the preview by receiveResult.
        shadowOf(preview).receiveResult(manualOpen, shadowOf(manual).getResultCode(), shadowOf(manual).getResultIntent());
        assertEquals(1, picked.getAdapter().getItemCount());

        preview.findViewById(R.id.btn_release_homework).performClick();
        JsonObject homework = AppTestSupport.waitFor(() -> server.store().findByField(server.store().afterClassActivities, "title", "方向小测"));
        assertEquals(1, homework.get("activityType").getAsInt());
        // 5101 is the topic id of the question picked by hand, and it is stored as the homework's
        // first topic.
        assertEquals(5101, homework.getAsJsonArray("topics").get(0).getAsJsonObject().get("topicId").getAsInt());
    }
}
