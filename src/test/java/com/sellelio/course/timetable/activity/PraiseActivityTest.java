/*
 * Drives the praise screen under Robolectric against the stub server, with teacher 1001 and school
 * 11 set before each screen is built. One test taps the like icon of the first student of course
 * 101. It checks the count on the row, in the server's likes map, and in the cast room's
 * studentLike entry, and it checks that a locked projection leaves that entry as it was. The other
 * test goes through the class picker and checks the second class's roster. Static state that the
 * first test changes (MQTTContent.roomId, the FloatingView lock, the opened room) is put back in a
 * finally block.
 */
package com.sellelio.course.timetable.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.common.contract.MQTTContent;
import com.sellelio.common.views.floatingview.FloatingView;
import com.sellelio.course.R;
import com.sellelio.course.home.activity.ChooseClassActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Praise in class: the course's first class is shown with each student's likes; a tap adds one (on the big screen too while cast). */
@RunWith(RobolectricTestRunner.class)
public class PraiseActivityTest {

    @Test
    public void likeAStudent() throws Exception {
        StubServer server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        // Set before buildActivity so it is in place when the screen starts; setup() then runs
        // create, start and resume in one go.
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PraiseActivity.class).putExtra("COURSE_ID", 101);
        PraiseActivity page = Robolectric.buildActivity(PraiseActivity.class, open).setup().get();
        RecyclerView students = page.findViewById(R.id.recycler_view);
        // The lambda gives null until the adapter holds both students, and the row's itemView is
        // taken from the holder it finally returns.
        View first = AppTestSupport.waitFor(() -> students.getAdapter().getItemCount() == 2 ? students.findViewHolderForAdapterPosition(0) : null).itemView;
        assertEquals("三年级一班", ((TextView) page.findViewById(R.id.tv_class_name)).getText().toString());
        // A fresh course shows the first student with a like count of 0.
        assertEquals(Arrays.asList("李小明", "0"), AppTestSupport.texts(first));

        // While the class is cast to the big screen, the like is shown there too.
        JsonObject room = server.store().openScreenRoom(1001);
        // The static room id is set so the class counts as cast to this room; the finally block
        // resets it to 0.
        MQTTContent.roomId = room.get("roomId").getAsInt();
        try {
            first.findViewById(R.id.iv_praise).performClick();
            // The holder is looked up again on every try, because a rebind after the like can put
            // a different view at position 0 than the one held in first.
            AppTestSupport.waitFor(() -> AppTestSupport.texts(students.findViewHolderForAdapterPosition(0).itemView).contains("1"));
            // The store keys likes as course:student, so one like of student 3001 in course 101 is
            // read under "101:3001".
            assertEquals(Integer.valueOf(1), server.store().likes.get("101:3001"));
            AppTestSupport.waitFor(() -> {
                // The room object is also written by the server's threads, so it is read under the
                // store's lock, the same lock taken when it is removed below.
                synchronized (server.store()) {
                    // The payload must match exactly, with score 1 for the single like.
                    return room.has("studentLike") && "{\"studentId\":3001,\"studentName\":\"李小明\",\"score\":1}".equals(room.get("studentLike").toString());
                }
            });

            // With the projection locked, the like is counted but the big screen stays as it was.
            FloatingView.get().isLock = true;
            students.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_praise).performClick();
            // Besides the count reaching 2, this waits until OkGo has no running or queued call,
            // so whatever the second like sends has finished before the room is checked.
            AppTestSupport.waitFor(() -> AppTestSupport.texts(students.findViewHolderForAdapterPosition(0).itemView).contains("2") && settled());
            synchronized (server.store()) {
                // studentLike still holds score 1 from the first like, so the locked projection
                // kept the second like off the big screen.
                assertEquals("{\"studentId\":3001,\"studentName\":\"李小明\",\"score\":1}", room.get("studentLike").toString());
            }
        } finally {
            // These run whatever the assertions do, because the lock, the room id and the room
            // list are static or shared state that later tests would see.
            FloatingView.get().isLock = false;
            MQTTContent.roomId = 0;
            synchronized (server.store()) {
                server.store().screenRooms.remove(room);
            }
        }
    }

    /** No request is in flight. */
    private static boolean settled() {
        // The OkHttp dispatcher behind OkGo's client tracks every call the app has started through
        // it.
        okhttp3.Dispatcher requests = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        // Settled means running plus queued calls sum to zero.
        return requests.runningCallsCount() + requests.queuedCallsCount() == 0;
    }

    /** "选择班级" opens the class picker; the class picked there is shown with its students. */
    @Test
    public void chooseAnotherClass() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PraiseActivity.class).putExtra("COURSE_ID", 101);
        PraiseActivity page = Robolectric.buildActivity(PraiseActivity.class, open).setup().get();
        RecyclerView students = page.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> students.getAdapter().getItemCount() == 2);
        page.findViewById(R.id.ll_choose_class).performClick();

        // The screen starts the picker for a result; Robolectric only records that intent, so the
        // picker is built by hand from the same intent.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        ChooseClassActivity chooser = Robolectric.buildActivity(ChooseClassActivity.class, pick).setup().get();
        ListView classes = chooser.findViewById(R.id.list_class);
        // Waits until the list has laid out a second row.
        AppTestSupport.waitFor(() -> classes.getChildAt(1));
        // Picks position 1, the second class, with id 1.
        classes.performItemClick(classes.getChildAt(1), 1, 1);
        chooser.findViewById(R.id.btn_confirm).performClick();
        // Hands the picker's result code and data back to the praise screen, as if the picker had
        // returned.
        shadowOf(page).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // The header shows the second class right after the result, before any wait.
        assertEquals("三年级二班", ((TextView) page.findViewById(R.id.tv_class_name)).getText().toString());
        // The new roster comes from the server, so the single row is waited for.
        AppTestSupport.waitFor(() -> students.getAdapter().getItemCount() == 1 && students.findViewHolderForAdapterPosition(0) != null
                && AppTestSupport.texts(students.findViewHolderForAdapterPosition(0).itemView).contains("孙小刚"));
    }
}
