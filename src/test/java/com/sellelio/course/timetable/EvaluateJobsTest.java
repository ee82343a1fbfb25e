/*
 * Covers scoring students and making groups on the evaluation page of course 101, which
 * openEvaluation builds before each test after logging in as a teacher. scoreAStudent goes from
 * the student list to the scoring screen, then to the stored appraisal, back to the updated
 * counts, to the student's record page and to deleting the record there. makeAGroup goes from the
 * groups tab to the name dialog, then to picking a student, and back to a list with one more
 * group. Screens are built separately, so each result is passed back to the page with
 * receiveResult.
 */
package com.sellelio.course.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.course.R;
import com.sellelio.course.timetable.activity.AddStudentActivity;
import com.sellelio.course.timetable.activity.AppraiseStudentScoreActivity;
import com.sellelio.course.timetable.activity.EvaStuMainActivity;
import com.sellelio.course.timetable.activity.EvaluateActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Evaluating the students and groups of a course's class (EvaluateActivity and what it opens). */
@RunWith(RobolectricTestRunner.class)
public class EvaluateJobsTest {

    /**
     * JUnit makes a new instance for each test, so these fields are set afresh by openEvaluation
     * every time.
     */
    private StubServer server;
    private EvaluateActivity page;

    @Before
    public void openEvaluation() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("COURSE_ID", 101);
        page = Robolectric.buildActivity(EvaluateActivity.class, open).setup().get();
    }

    /** A student is scored on the course's dimensions; the list counts them as evaluated; their page shows it; it is deleted there. */
    @Test
    public void scoreAStudent() throws Exception {
        RecyclerView students = page.findViewById(R.id.recycler_view);
        TextView notYet = page.findViewById(R.id.radio_uneva);
        // The wait needs both the not-yet-evaluated count of two and a laid-out holder at position
        // 1; that row is student 3002, as the stored record shows.
        AppTestSupport.waitFor(() -> "未评(2)".equals(notYet.getText().toString()) && students.findViewHolderForAdapterPosition(1) != null);
        students.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent scoring = shadowOf(page).getNextStartedActivityForResult().intent;
        AppraiseStudentScoreActivity score = Robolectric.buildActivity(AppraiseStudentScoreActivity.class, scoring).setup().get();
        // The radio group is polled for because the scoring dimensions load after the screen is
        // built; the button tagged with the Integer 1 is then checked.
        RadioGroup attitude = AppTestSupport.waitFor(() -> (RadioGroup) score.findViewById(R.id.radio_group));
        ((RadioButton) attitude.findViewWithTag(1)).setChecked(true);
        // Checking that option fills the comment with its text followed by a newline.
        assertEquals("上课认真听讲\n", ((EditText) score.findViewById(R.id.edt_comment)).getText().toString());
        score.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitFor(score::isFinishing);
        // The last appraisal in the store is the one just submitted.
        JsonObject record = server.store().appraisals.get(server.store().appraisals.size() - 1);
        assertEquals(3002, record.get("studentId").getAsInt());
        assertEquals(101, record.get("courseId").getAsInt());

        // The page started scoring for a result, so RESULT_OK is handed back to make it reload and
        // count one student as evaluated.
        shadowOf(page).receiveResult(scoring, Activity.RESULT_OK, null);
        AppTestSupport.waitFor(() -> "已评(1)".equals(((TextView) page.findViewById(R.id.radio_evaluated)).getText().toString()));

        score.findViewById(R.id.btn_stu_main).performClick();
        // The student's record page is started by the scoring screen, so its intent is read from
        // that screen's shadow.
        EvaStuMainActivity home = Robolectric.buildActivity(EvaStuMainActivity.class, shadowOf(score).getNextStartedActivity()).setup().get();
        RecyclerView records = home.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> records.getAdapter().getItemCount() == 1 && records.findViewHolderForAdapterPosition(0) != null);
        // The record row must show the teacher, the dimension, the 5-point score and the comment.
        assertTrue(AppTestSupport.texts(records.findViewHolderForAdapterPosition(0).itemView).containsAll(
                java.util.Arrays.asList("王老师", "学习态度", "5分", "上课认真听讲\n")));

        // ll_dots opens a menu dialog, and tv_delete opens a confirm dialog; each step acts on the
        // latest dialog.
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_dots).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitFor(() -> records.getAdapter().getItemCount() == 0);
        // The removal is checked against the store by JsonObject equality with the record read
        // before.
        assertFalse(server.store().appraisals.contains(record));
    }

    /** A new group is made on the groups page and gets the class's ungrouped student. */
    @Test
    public void makeAGroup() throws Exception {
        RecyclerView students = page.findViewById(R.id.recycler_view);
        // Waiting for both students ensures the class has loaded before the pager moves to the
        // groups tab.
        AppTestSupport.waitFor(() -> students.getAdapter().getItemCount() == 2);
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Fragment 1 is the groups page; requireView throws if its view has not been created.
        RecyclerView groups = (RecyclerView) page.getFragments().get(1).requireView().findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> groups.getAdapter().getItemCount() == 1);

        page.getFragments().get(1).requireView().findViewById(R.id.ll_add_team).performClick();
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edt_team_name)).setText("第二组");
        add.findViewById(R.id.btn_save_add).performClick();

        // The student picker is polled for, since saving the name may start it only after the
        // server replies.
        Intent adding = AppTestSupport.waitFor(() -> shadowOf(page).getNextStartedActivityForResult()).intent;
        AddStudentActivity pick = Robolectric.buildActivity(AddStudentActivity.class, adding).setup().get();
        RecyclerView rows = pick.findViewById(R.id.recycler_view);
        // The picker lists one student, the class's only one without a group.
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("赵小红", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        ((CheckBox) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_box)).setChecked(true);
        pick.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitFor(pick::isFinishing);

        shadowOf(page).receiveResult(adding, Activity.RESULT_OK, null);
        // After the result is passed back, the groups list reloads and holds the new group as
        // well.
        AppTestSupport.waitFor(() -> groups.getAdapter().getItemCount() == 2);
        JsonObject group = server.store().findByField(server.store().appraiseGroups, "groupName", "第二组");
        // The new group stored under its name holds student 3002.
        assertEquals(3002, group.getAsJsonArray("students").get(0).getAsInt());
    }
}
