/*
 * Checks the URL each H5 homework screen loads. The URL is the cos base, then the page path, then
 * the stored access token, then the ids involved. The loaded helper takes the intent the given
 * screen started, asserts its target class, builds that activity and returns the URL its WebView
 * last loaded, as Robolectric's shadow records it. The student test switches AppConfig to the
 * release environment and restores the earlier one in finally, so later tests keep their setting.
 */
package com.sellelio.viewers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.sellelio.base.config.AppConfig;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.course.R;
import com.sellelio.course.home.onlinetest.activity.HomeworkWebViewActivity;
import com.sellelio.course.home.opertest.activity.CourseJobsDetailActivity;
import com.sellelio.course.timetable.activity.HomeworkSituationWebViewActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The H5 homework pages open on this machine's file server with the user's token. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private StubServer server;
    private String cos;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        cos = server.url().substring(0, server.url().length() - 1);
    }

    @After
    public void tearDown() throws Exception {
        // Ends the host activity that showTab opened in the student test, after letting pending
        // requests answer.
        AppTestSupport.closeHost();
    }

    private static String loaded(Activity from, Class<? extends Activity> type) throws Exception {
        Intent next = AppTestSupport.waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(type, next).setup().get();
        // getLastLoadedUrl gives the argument of the WebView's most recent loadUrl call.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void studentHomeOfTheReleaseServerOpensTheHomeworkListPage() throws Exception {
        AppTestSupport.logIn(1002, "student");
        // The student id is read back into the expected URL as "studentId=3001".
        MmkvHelper.getInstance().putInt("STUDENT_ID", 3001);
        // Saves the current environment so finally can put it back even if an assertion fails.
        int environment = AppConfig.currentEnvironment();
        AppConfig.initEnvironment(AppConfig.ServerEnvironment.ENVIRONMENT_RELEASE);
        try {
            // showTab builds the tab's fragment by its route inside a plain AppCompatActivity, and
            // that host is the activity that starts the web page.
            Activity host = AppTestSupport.showTab("/home/StudentHome").requireActivity();
            host.findViewById(R.id.ll_homework).performClick();
            // For example, with token T the expected URL is cos +
            // "/homework/studentHomeList.html?token=T&studentId=3001".
            assertEquals(cos + "/homework/studentHomeList.html?token=" + MmkvHelper.getInstance().getString("access_token")
                    + "&studentId=3001", loaded(host, HomeworkWebViewActivity.class));
        } finally {
            AppConfig.initEnvironment(environment);
        }
    }

    @Test
    public void homeworkDetailOpensItsAnalysisPage() throws Exception {
        AppTestSupport.logIn(1001, "teacher");
        // as the course workspace opens a class homework
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseJobsDetailActivity.class)
                .putExtra("COURSE_ID", 101).putExtra("MISSION_ID", 7010).putExtra("className", "课堂作业");
        // The extras set course 101 and mission 7010, which reappear as courseId and homeworkId in
        // the expected URL.
        CourseJobsDetailActivity detail = Robolectric.buildActivity(CourseJobsDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.tv_head_analysis).performClick();
        assertEquals(cos + "/homework/analysis_index.html?token=" + MmkvHelper.getInstance().getString("access_token")
                + "&homeworkId=7010&courseId=101", loaded(detail, HomeworkSituationWebViewActivity.class));
    }
}
