/*
 * Covers the teacher's course workspace: pending activities, chapter materials, classroom Q&A and
 * a material's edit screen. openWorkspace logs the teacher in, builds all my courses, taps its
 * first row and builds the started workspace. next asserts the class of each recorded start and
 * returns its intent, and chapterMaterials and classAnswer go on from the workspace. Screens
 * started for a result get that result back through receiveResult by hand. Tests check both the
 * views and the stub server's store.
 */
package com.sellelio.course.timetable.activity;

import static com.sellelio.testing.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.course.R;
import com.sellelio.course.home.opertest.bean.CourseActivityBeanItem;
import com.sellelio.course.home.opertest.activity.NewTeacherCourseDetailActivity;
import com.sellelio.course.home.opertest.activity.TeacherCourseIntroActivity;
import com.sellelio.course.timetable.fragment.CourseMaterialsFragment;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The teacher's course workspace, opened from all my courses: its menu, a pending activity started, ended, deleted. */
@RunWith(RobolectricTestRunner.class)
public class CourseWorkspaceTest {


    /** Taps "more" on the first pending activity and then the menu entry named so. */
    private static void firstActivityMenu(FragmentActivity screen, RecyclerView list, String entry) throws Exception {
        // Opens the row's menu, a dialog fragment with the tag "del", then waits for its view and
        // its entry list, since both are created after the tap.
        row(list, 0).findViewById(R.id.iv_more).performClick();
        DialogFragment menu = AppTestSupport.waitFor(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("del"));
        RecyclerView entries = AppTestSupport.waitFor(() -> menu.getView() == null ? null : menu.getView().findViewById(R.id.rv_menu));
        // Scans the menu rows from the top and clicks the first whose texts include entry; the
        // loop has no bound of its own.
        for (int i = 0; ; i++) {
            if (AppTestSupport.texts(row(entries, i)).contains(entry)) {
                row(entries, i).performClick();
                return;
            }
        }
    }

    private static String status(RecyclerView list) throws Exception {
        // The status text of the first pending row only.
        return ((TextView) row(list, 0).findViewById(R.id.tv_status)).getText().toString();
    }

    /** Logs the teacher in and opens the first course from all my courses. */
    private static NewTeacherCourseDetailActivity openWorkspace() throws Exception {
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        // SCHOOL_ID is stored before the course list loads, because the teacher's courses are
        // listed for that school.
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11);
        TeacherAllCourseActivity courses = Robolectric.buildActivity(TeacherAllCourseActivity.class).setup().get();
        row(courses.findViewById(R.id.rv_course), 0).performClick();
        // The row tap records the workspace start; next checks that it was
        // NewTeacherCourseDetailActivity and returns its intent.
        return Robolectric.buildActivity(NewTeacherCourseDetailActivity.class, next(NewTeacherCourseDetailActivity.class.getName())).setup().get();
    }

    private static Intent next(String type) {
        // Takes the next recorded start and fails if it is not the expected class, so a wrong
        // screen stops the test here.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type, started.getComponent().getClassName());
        return started;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startEndAndDeleteAPendingActivity() throws Exception {
        StubServer server = AppTestSupport.server();
        NewTeacherCourseDetailActivity workspace = openWorkspace();
        RecyclerView pending = workspace.findViewById(R.id.rv_wait_list);
        // The workspace's two activities, then the course's homework.
        int count = 2 + server.store().courseHomework.size();
        AppTestSupport.waitFor(() -> pending.getAdapter().getItemCount() == count);
        assertEquals("第一单元练习", ((TextView) row(pending, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("未开始", status(pending));
        // A homework shows its hand-in counts: of 第一单元口算, 赵小红 has not handed it in, 李小明's hand-in is marked.
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's data, so a homework's position is found by its title and
        // not by an assumed row index.
        for (CourseActivityBeanItem item : ((BaseQuickAdapter<CourseActivityBeanItem, ?>) pending.getAdapter()).getData()) titles.add(item.getTitle());
        // Scrolls so that the row is bound before its texts are read.
        pending.scrollToPosition(titles.indexOf("第一单元口算"));
        List<String> sums = AppTestSupport.texts(row(pending, titles.indexOf("第一单元口算")));
        // The list of texts is the failure message, so a mismatch shows what the row did hold.
        assertTrue(sums.toString(), sums.contains("未交：1") && sums.contains("已批：1"));
        pending.scrollToPosition(0);

        // Each menu step reopens the menu on row 0, and the status goes 未开始, then 进行中, then 已结束.
        firstActivityMenu(workspace, pending, "立即开始");
        AppTestSupport.waitFor(() -> "进行中".equals(status(pending)));
        firstActivityMenu(workspace, pending, "立即结束");
        AppTestSupport.waitFor(() -> "已结束".equals(status(pending)));
        firstActivityMenu(workspace, pending, "删除");
        // Deleting asks for confirmation in an AlertDialog; its positive button confirms.
        AlertDialog confirm = AppTestSupport.waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete the list has one row fewer, and the store keeps one workspace activity.
        AppTestSupport.waitFor(() -> pending.getAdapter().getItemCount() == count - 1);
        assertEquals(1, server.store().workspaceActivities.size());
    }

    /** "课程资料" in the menu shows the course's chapter tree; a chapter opens its materials, one is withdrawn. */
    /** "课程资料" in the workspace, then the chapter at this place in the tree: its materials. */
    private static RecyclerView chapterMaterials(int chapter, int count) throws Exception {
        RecyclerView menu = openWorkspace().findViewById(R.id.rv_top_menu);
        // Row 0 of the workspace's top menu opens the course intro with its chapter tree.
        row(menu, 0).performClick();
        TeacherCourseIntroActivity intro = Robolectric.buildActivity(TeacherCourseIntroActivity.class, next(TeacherCourseIntroActivity.class.getName())).setup().get();
        ExpandableListView units = intro.findViewById(R.id.expandableListView);
        // The tree has one unit; its children are the chapters.
        AppTestSupport.waitFor(() -> units.getExpandableListAdapter().getGroupCount() == 1);
        units.expandGroup(0);
        // With the unit expanded, flat position chapter is that chapter: 1 is the first chapter
        // and 2 the second.
        units.performItemClick(AppTestSupport.waitFor(() -> units.getChildAt(chapter)), chapter, 0);
        NewCourseMaterialsActivity page = Robolectric.buildActivity(NewCourseMaterialsActivity.class,
                next(NewCourseMaterialsActivity.class.getName())).setup().get();
        RecyclerView materials = AppTestSupport.waitFor(() -> (RecyclerView) page.findViewById(R.id.recycler_view));
        // Waits for exactly count materials, so a wrong chapter shows up as a timeout.
        AppTestSupport.waitFor(() -> materials.getAdapter().getItemCount() == count);
        return materials;
    }

    @Test
    public void courseMaterialsShowTheChapters() throws Exception {
        AppTestSupport.server();
        // The first chapter, with two materials.
        RecyclerView materials = chapterMaterials(1, 2);
        // The second material is published to 三年级二班: withdraw it.
        row(materials, 1).findViewById(R.id.tv_release_material).performClick();
        // Withdrawing changes the row's release label to 未发布.
        AppTestSupport.waitFor(() -> "未发布".equals(((TextView) row(materials, 1).findViewById(R.id.tv_release_type)).getText().toString()));
    }

    /** "课堂互动" in the workspace, "课堂问答". */
    private static ClassAnswerActivity classAnswer() throws Exception {
        // Row 2 of the top menu opens the materials screen, where ll_answer leads to classroom
        // Q&A.
        row(openWorkspace().findViewById(R.id.rv_top_menu), 2).performClick();
        NewCourseMaterialsActivity page = Robolectric.buildActivity(NewCourseMaterialsActivity.class,
                next(NewCourseMaterialsActivity.class.getName())).setup().get();
        AppTestSupport.waitFor(() -> (View) page.findViewById(R.id.ll_answer)).performClick();
        return Robolectric.buildActivity(ClassAnswerActivity.class, next(ClassAnswerActivity.class.getName())).setup().get();
    }

    /** Classroom Q&A: a random question, a student called at random and given a point. */
    @Test
    public void classQuestionScoresARandomStudent() throws Exception {
        StubServer server = AppTestSupport.server();
        ClassAnswerActivity answer = classAnswer();
        TextView className = answer.findViewById(R.id.tv_grade_class_name);
        // Waits until the current class has loaded before any random pick.
        AppTestSupport.waitFor(() -> "当前班级：三年级一班".equals(className.getText().toString()));

        answer.findViewById(R.id.iv_random_ques).performClick();
        TextView question = answer.findViewById(R.id.tv_ques_title);
        AppTestSupport.waitFor(() -> "太阳从哪个方向升起？".equals(question.getText().toString()));
        TextView student = answer.findViewById(R.id.tv_stu_name);
        // The tap is repeated on each poll until a student's name shows, so a tap made before the
        // name can be filled is tried again.
        AppTestSupport.waitFor(() -> {
            answer.findViewById(R.id.btn_random_choose_stu).performClick();
            return student.getText().length() > 0;
        });
        // Tapping the chosen student's head gives that student one point for the question.
        answer.findViewById(R.id.iv_stu_head).performClick();
        // Only two students can be picked: 李小明 maps to 3001, and any other name to 3002.
        String who = "李小明".equals(student.getText().toString()) ? "3001" : "3002";
        // The store keys each score as studentId:5101, for example "3001:5101", and the value must
        // reach 1.
        AppTestSupport.waitFor(() -> Integer.valueOf(1).equals(server.store().topicScores.get(who + ":5101")));
    }

    /** Classroom Q&A: the teacher picks the question from the chapter's list instead. */
    @Test
    public void classQuestionPickedFromTheChaptersList() throws Exception {
        AppTestSupport.server();
        ClassAnswerActivity answer = classAnswer();
        answer.findViewById(R.id.tv_admin_group).performClick();
        // The pick screen is started for a result, so its intent is read from the result-start
        // record.
        Intent open = shadowOf(answer).getNextStartedActivityForResult().intent;
        ClassManualTopicActivity pick = Robolectric.buildActivity(ClassManualTopicActivity.class, open).setup().get();
        row(pick.findViewById(R.id.recycler_view), 0).findViewById(R.id.tv_inset).performClick();
        // The pick's result code and intent are passed back to the Q&A screen by hand, which then
        // shows the chosen question.
        shadowOf(answer).receiveResult(open, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("太阳从哪个方向升起？", ((TextView) answer.findViewById(R.id.tv_ques_title)).getText().toString());
    }

    /** A material's dots, "修改": its purpose and the classes it is published to. */
    @Test
    public void changeAMaterialsPurposeAndClasses() throws Exception {
        StubServer server = AppTestSupport.server();
        // The second chapter, with one material.
        RecyclerView materials = chapterMaterials(2, 1);
        row(materials, 0).findViewById(R.id.ll_dots).performClick();
        FragmentActivity page = (FragmentActivity) materials.getContext();
        // The material menu is a child fragment of CourseMaterialsFragment, so it is looked up in
        // that fragment's child manager under "materialMenu".
        Fragment tab = page.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CourseMaterialsFragment).findFirst().get();
        DialogFragment menu = AppTestSupport.waitFor(() -> (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("materialMenu"));
        // The first menu entry opens ChangeMaterialsActivity for a result.
        row(AppTestSupport.waitFor(() -> menu.getView() == null ? null : menu.getView().findViewById(R.id.rv_menu)), 0).performClick();
        Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
        ChangeMaterialsActivity change = Robolectric.buildActivity(ChangeMaterialsActivity.class, open).setup().get();

        change.findViewById(R.id.ll_use_for).performClick();
        Intent purposeOpen = shadowOf(change).getNextStartedActivityForResult().intent;
        UseForChangeActivity purpose = Robolectric.buildActivity(UseForChangeActivity.class, purposeOpen).setup().get();
        purpose.findViewById(R.id.rbtn_review).performClick();
        // Confirming sets the result that is then handed back to the change screen.
        purpose.findViewById(R.id.btn_confirm).performClick();
        shadowOf(change).receiveResult(purposeOpen, shadowOf(purpose).getResultCode(), shadowOf(purpose).getResultIntent());

        change.findViewById(R.id.ll_release_class).performClick();
        Intent classesOpen = shadowOf(change).getNextStartedActivityForResult().intent;
        ReleaseClassActivity classes = Robolectric.buildActivity(ReleaseClassActivity.class, classesOpen).setup().get();
        RecyclerView classList = classes.findViewById(R.id.recycler_view);
        // The class picker lists two classes; row 1 is chosen.
        AppTestSupport.waitFor(() -> classList.getAdapter().getItemCount() == 2);
        row(classList, 1).performClick();
        // Going back is what returns the picker's result here, with no confirm button.
        classes.onBackPressed();
        shadowOf(change).receiveResult(classesOpen, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        // After the result comes back, the change screen shows the chosen class.
        assertEquals("三年级二班", ((TextView) change.findViewById(R.id.tv_release_class)).getText().toString());

        change.findViewById(R.id.rbtn_up_release).performClick();
        // Finishing saves the material to the store entry whose courseResourceId is "9103".
        change.findViewById(R.id.btn_finish).performClick();
        JsonObject stored = server.store().findByField(server.store().courseMaterials, "courseResourceId", "9103");
        // Polls on publishType because the save arrives asynchronously; the purpose and the first
        // published class are checked once it is 1.
        AppTestSupport.waitFor(() -> stored.get("publishType").getAsInt() == 1);
        assertEquals(3, stored.get("resourcePurpose").getAsInt());
        assertEquals(202, stored.getAsJsonArray("publishClassList").get(0).getAsJsonObject().get("classId").getAsInt());
    }
}
