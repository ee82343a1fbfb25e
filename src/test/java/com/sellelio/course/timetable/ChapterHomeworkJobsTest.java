/*
 * Drives a teacher through one chapter homework, id 7101, from the chapter page's after-class tab
 * to its detail screen. On that screen the teacher reminds a student who has not handed in, marks
 * the written answer of the student who has, and checks the question statistics. Robolectric does
 * not build the started screens, so each step reads the started intent with `next` and builds the
 * activity from it. The stub server's store is the shared state: the reminder and the marked
 * hand-in are read back from it.
 */
package com.sellelio.course.timetable;

import static com.sellelio.course.timetable.ChapterTaskJobsTest.next;
import static com.sellelio.testing.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.sellelio.course.R;
import com.sellelio.course.timetable.activity.AnswerAnalysisActivity;
import com.sellelio.course.timetable.activity.AnswerCheckActivity;
import com.sellelio.course.timetable.activity.HomeworkDetailActivity;
import com.sellelio.course.timetable.activity.HomeworkSituation;
import com.sellelio.course.timetable.activity.NewCourseMaterialsActivity;
import com.sellelio.course.timetable.activity.QaTopicDetailSituationActivity;
import com.sellelio.course.timetable.fragment.AfterSchoolFragment;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tracking a chapter homework: the hand-ins, a reminder, one student's answers with the written one marked,
 *  and the question statistics showing the score it was given. */
@RunWith(RobolectricTestRunner.class)
public class ChapterHomeworkJobsTest {

    @Test
    public void aMarkedWrittenAnswerCountsInTheHandInAndTheStatistics() throws Exception {
        // The server handle is kept because the store is read later for the reminder key and the
        // marked hand-in.
        StubServer server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        // The chapter page with its after-class tab (CURRENT_TYPE 3), which no screen opens yet (README).
        Intent chapter = new Intent(RuntimeEnvironment.getApplication(), NewCourseMaterialsActivity.class)
                .putExtra("COURSE_ID", 101).putExtra("GRADE_ID", 3).putExtra("CLASS_ID", 201).putExtra("CURRENT_TYPE", 3);
        NewCourseMaterialsActivity page = Robolectric.buildActivity(NewCourseMaterialsActivity.class, chapter).setup().get();
        // waitFor is given a lambda that returns null until the fragment is attached, and it
        // yields the found fragment; the fragment is picked by its type from the fragment manager,
        // not by its position.
        AfterSchoolFragment after = AppTestSupport.waitFor(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof AfterSchoolFragment) return (AfterSchoolFragment) f;
            return null;
        });
        // The homework row is found by its activity id, not by a fixed position; null keeps
        // waitFor polling until the list has loaded it, and the boxed index is unboxed into
        // `homework`.
        int homework = AppTestSupport.waitFor(() -> {
            for (int i = 0; i < after.getDataList().size(); i++) if (after.getDataList().get(i).getActivityId() == 7101) return i;
            return null;
        });
        // The click starts HomeworkDetailActivity; `next` asserts that class and hands back its
        // intent to build from.
        row(after.recycler_view, homework).performClick();
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class,
                next(HomeworkDetailActivity.class.getName())).setup().get();
        RadioButton handedIn = detail.findViewById(R.id.radio_committed);
        // The committed tab's label counting one hand-in shows the detail data has arrived.
        AppTestSupport.waitFor(() -> handedIn.getText().toString().equals("已提交(1)"));

        // A student who has not handed in is reminded by a tap.
        ((RadioButton) detail.findViewById(R.id.radio_uncommitted)).setChecked(true);
        RecyclerView students = detail.findViewById(R.id.recycler_view);
        row(students, 0).performClick();
        AppTestSupport.waitFor(() -> server.store().homeworkReminders.contains("7101:3002"));

        // The one who handed in: the written answer waits for marking; it gets 24 of its 30 points.
        handedIn.setChecked(true);
        row(students, 0).performClick();
        AnswerAnalysisActivity analysis = Robolectric.buildActivity(AnswerAnalysisActivity.class,
                next(AnswerAnalysisActivity.class.getName())).setup().get();
        TextView pending = analysis.findViewById(R.id.tv_uncorrected_count);
        AppTestSupport.waitFor(() -> pending.getText().toString().equals("待批改：1"));
        analysis.findViewById(R.id.btn_correct).performClick();
        // Runs the work queued on the main looper so the start caused by the click is recorded
        // before `next` reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AnswerCheckActivity check = Robolectric.buildActivity(AnswerCheckActivity.class,
                next(AnswerCheckActivity.class.getName())).setup().get();
        assertEquals("4.解答题", ((TextView) check.findViewById(R.id.tv_ques_type)).getText().toString());
        // btn_correct is clicked twice on this screen: once before the fields are filled, and
        // again after the score and comment are set, which submits and finishes the screen.
        check.findViewById(R.id.btn_correct).performClick();
        // A score above the question's 30 points is brought down to 30.
        ((EditText) check.findViewById(R.id.edt_single_ques)).setText("35");
        // Reading the field straight after setting 35 shows the cap to 30 is applied as the text
        // changes.
        assertEquals("30", ((EditText) check.findViewById(R.id.edt_single_ques)).getText().toString());
        ((EditText) check.findViewById(R.id.edt_single_ques)).setText("24");
        ((EditText) check.findViewById(R.id.edt_comment)).setText("方向说得清楚");
        check.findViewById(R.id.btn_correct).performClick();
        AppTestSupport.waitFor(check::isFinishing);
        JsonObject handIn = server.store().activityAnswer(7101, 3001);
        assertTrue(handIn.get("correctionStatus").getAsBoolean());
        // studentScore is the sum of the question scores, 20 + 0 + 20 + 24 + 10 = 74, with the
        // marked written question giving 24.
        assertEquals(20 + 0 + 20 + 24 + 10, handIn.get("studentScore").getAsInt());

        // The question statistics: the written question's top band (21-30 points) holds the student with 24.
        detail.findViewById(R.id.tv_work_situation).performClick();
        HomeworkSituation situation = Robolectric.buildActivity(HomeworkSituation.class,
                next(HomeworkSituation.class.getName())).setup().get();
        ((ViewPager) situation.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView topics = AppTestSupport.waitFor(() -> {
            RecyclerView list = situation.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 5 ? list : null;
        });
        // Scrolling first makes sure row 3, the fourth question and the written one, is laid out
        // before `row` fetches it.
        topics.scrollToPosition(3);
        row(topics, 3).findViewById(R.id.tv_check_detail).performClick();
        QaTopicDetailSituationActivity written = Robolectric.buildActivity(QaTopicDetailSituationActivity.class,
                next(QaTopicDetailSituationActivity.class.getName())).setup().get();
        RecyclerView top = written.findViewById(R.id.recycler_right_list);
        // The first row of the right-hand list gives the student's name and the 24 points.
        assertEquals("[李小明, 24]", AppTestSupport.texts(row(top, 0)).toString());
    }
}
