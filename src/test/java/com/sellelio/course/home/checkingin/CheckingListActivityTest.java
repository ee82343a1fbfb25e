/*
 * One Robolectric test that runs the class check-in flow end to end against StubServer. The flow
 * starts a record for course 101, picks a class and a class hour, marks a student late and
 * notifies the parents, then deletes the record through a long-press menu. setUp logs in teacher
 * 1001 and stores school 11 before any screen opens. next() and chooseInMenu() let the test step
 * through the screens and bottom menus that the app starts on its own. The stored attendance
 * records are read to check that each action reached the server.
 */
package com.sellelio.course.home.checkingin;

import static com.sellelio.testing.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.course.R;
import com.sellelio.course.home.checkingin.adapter.CheckinAdapter;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Class check-in: create a record for a class and class hour, set a student's status, tell the parents, delete it. */
@RunWith(RobolectricTestRunner.class)
public class CheckingListActivityTest {

    /**
     * Set before each test; the test reads its store to find the records the screens create.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        // The school id is put into MMKV before the screen is built, so its loads use school 11.
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11);
    }

    /** Builds the screen the app starts next. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application's shadow records starts from any context, including screens the test did
        // not build. The wait covers starts that follow an asynchronous load.
        Intent started = AppTestSupport.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The started screen is built from the real intent, so it gets whatever extras the
        // previous step put there.
        return Robolectric.buildActivity(type, started).setup().get();
    }


    /** Taps the entry named so in the bottom menu the screen shows. */
    private static void chooseInMenu(FragmentActivity screen, String entry) throws Exception {
        // The menu is a DialogFragment shown under the tag "tag". Its view appears after the
        // transaction runs, which is why it is awaited separately below.
        DialogFragment menu = AppTestSupport.waitFor(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("tag"));
        RecyclerView entries = AppTestSupport.waitFor(() -> menu.getView() == null ? null : menu.getView().findViewById(R.id.rv_menu));
        // The loop has no stop condition of its own: it returns on the first row whose texts
        // include the entry.
        for (int i = 0; ; i++) {
            View item = row(entries, i);
            if (AppTestSupport.texts(item).contains(entry)) {
                item.performClick();
                return;
            }
        }
    }

    @Test
    public void createSetStatusNotifyAndDelete() throws Exception {
        // The records screen reads the course from the "courseId" extra. 101 is the course the
        // later class and student lists belong to.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CheckingListActivity.class).putExtra("courseId", 101);
        ActivityController<CheckingListActivity> screen = Robolectric.buildActivity(CheckingListActivity.class, open).setup();
        CheckingListActivity records = screen.get();
        RecyclerView recordList = records.findViewById(R.id.list);
        // The button ignores a tap within 500 ms of the last accepted one; an earlier test's tap may lie ahead on the reset clock.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // The button starts the class picker, which next() then builds.
        records.findViewById(R.id.btn).performClick();

        // The class picker offers the classes this teacher teaches the course to; pick the first.
        com.sellelio.course.common.SelectClassActivity classes = next(com.sellelio.course.common.SelectClassActivity.class);
        RecyclerView classList = classes.findViewById(R.id.rv_list);
        // The teacher teaches this course to exactly one class, so the first row holds only its
        // name.
        assertEquals(Arrays.asList("三年级一班"), AppTestSupport.texts(row(classList, 0)));
        row(classList, 0).performClick();
        classes.findViewById(R.id.cv_confirm).performClick();

        // Then the class hour.
        com.sellelio.course.home.opertest.activity.ChoiceClassActivity hours = next(com.sellelio.course.home.opertest.activity.ChoiceClassActivity.class);
        RecyclerView hourList = hours.findViewById(R.id.rv_class);
        // Row 1 is the class hour that the record later shows as "第二节".
        row(hourList, 1).performClick();
        hours.confirm(hourList);

        CheckingStudentListActivity students = next(CheckingStudentListActivity.class);
        RecyclerView studentList = students.findViewById(R.id.recyclerView);
        // The student list loads asynchronously; it holds the class's two students.
        AppTestSupport.waitFor(() -> studentList.getAdapter().getItemCount() == 2);
        View first = row(studentList, 0);
        // The row's texts in layout order are name, student number, status and notify label.
        assertEquals(Arrays.asList("李小明", "S2019201001", "正常", "通知家长"), AppTestSupport.texts(first));

        first.findViewById(R.id.tv_status).performClick();
        chooseInMenu(students, "设为迟到");
        // the first student of the check-in just made (earlier tests may leave others)
        List<JsonObject> made = server.store().attendances;
        JsonObject stored = server.store().findByField(server.store().attendanceStudents, "attendanceId", made.get(made.size() - 1).get("id").getAsString());
        // Choosing "设为迟到" must store status 1 for that student.
        AppTestSupport.waitFor(() -> stored.get("status").getAsInt() == 1);
        first.findViewById(R.id.tv_notify).performClick();
        // The row is fetched again on each poll because the list may rebind it after the update.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(row(studentList, 0)).equals(Arrays.asList("李小明", "S2019201001", "迟到", "已通知")));
        assertEquals(1, stored.get("noticeStatus").getAsInt());

        // Back on the records: one of two students was normal in 第二节.
        screen.pause().resume();
        View record = AppTestSupport.waitFor(() -> row(recordList, 0).findViewById(R.id.tv_right) != null ? row(recordList, 0) : null);
        assertEquals("第二节 | 三年级一班", ((android.widget.TextView) record.findViewById(R.id.tv_center_top)).getText().toString());
        // Worked example: two students, one of them set late, so one of two is normal and the
        // screen shows "1/2".
        assertEquals("1/2", ((android.widget.TextView) record.findViewById(R.id.tv_right)).getText().toString());

        // A long press on a record opens the same kind of bottom menu, which holds "删除".
        record.performLongClick();
        chooseInMenu(records, "删除");
        AppTestSupport.waitFor(() -> server.store().attendances.isEmpty());
        // Both the store and the screen's adapter data must empty before the test ends.
        AppTestSupport.waitFor(() -> ((CheckinAdapter) recordList.getAdapter()).getData().isEmpty());
    }
}
