/*
 * Follows clicks from the home tab into the screens it opens, under Robolectric with the
 * StubServer answering the requests. Every test starts logged in as teacher 1001, and some log in
 * as the student on top of that. The opened helper takes the intent started by the last click,
 * checks its target class and builds that activity from it, so navigation is followed one screen
 * at a time in click order. choose picks an entry in the latest dialog, row waits for a view
 * holder, and waitFor polls until asynchronous answers have updated the views. Tests that add rows
 * to the server store do so under its lock and remove them in a finally block.
 */
package com.sellelio.course.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sellelio.course.R;
import com.sellelio.common.widget.loopview.LoopView;
import com.sellelio.common.views.GradeTabView;
import com.sellelio.common.views.SubTabView;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.course.common.CommonWebViewActivity;
import com.sellelio.course.home.activity.CourseIntroduceActivity;
import com.sellelio.course.home.activity.DoSubmitActivity;
import com.sellelio.course.home.activity.ExpectDetailActivity;
import com.sellelio.course.home.activity.MoreParentClassActivity;
import com.sellelio.course.home.activity.ParentTextBrowseActivity;
import com.sellelio.course.home.activity.PopularActivity;
import com.sellelio.course.home.activity.RequestAuthorityActivity;
import com.sellelio.course.home.activity.ResearchChapterActivity;
import com.sellelio.course.home.activity.ScreenSubActivity;
import com.sellelio.course.home.activity.ShareChapterActivity;
import com.sellelio.course.home.activity.ShareCourseActivity;
import com.sellelio.course.home.activity.ShareResearchActivity;
import com.sellelio.course.home.activity.ShareTeacherActivity;
import com.sellelio.course.home.activity.ShareTeacherDetailActivity;
import com.sellelio.course.home.activity.V2StudentHomeworkActivity;
import com.sellelio.course.home.onlinetest.activity.QueBankActivity;
import com.sellelio.course.home.onlinetest.activity.V2OnlineWorkActivity;
import com.sellelio.course.home.onlinetest.fragment.QuesReportFragment;
import com.sellelio.course.timetable.activity.ImageBrowseActivity;
import com.sellelio.course.timetable.activity.WebViewResActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The screens the Home tab opens, reached by clicks from the tab, filled from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Shared server whose store the tests read for the writes the screens make, and add rows to.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        // Every test begins as teacher 1001. The student tests log in again over this session.
        AppTestSupport.logIn(1001, "teacher");
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.closeHost();
    }

    /**
     * Shows the teacher home and returns once three recommendations and at least one banner page
     * exist, the state the tests click from.
     */
    private View teacherHome() throws Exception {
        Fragment home = AppTestSupport.showTab("/home/Home");
        View page = home.requireView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3
                && ((ViewPager) page.findViewById(R.id.view_pager_home)).getChildCount() > 0);
        return page;
    }

    /** The screen the last click started, of the expected class, built from its intent. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started intent can be read
        // once, and calls must follow the order of the clicks.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Robolectric records starts without running them, so the new screen is built from the
        // intent, and setup takes it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks the entry with this text in the list popup shown last. */
    private static void choose(String text) throws Exception {
        // Filled by findViewsWithText inside the poll. The wait ends as soon as the list holds a
        // match.
        ArrayList<View> found = new ArrayList<>();
        AppTestSupport.waitFor(() -> {
            // The dialog may not be showing yet when choose is called, so the lookup runs again on
            // each poll.
            if (ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
            return !found.isEmpty();
        });
        View entry = found.get(0);
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) throws Exception {
        // Polls until the holder exists and returns it from waitFor.
        return AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position));
    }

    @Test
    public void bannerOpensItsPageAndMoreListsAllRecommendations() throws Exception {
        View page = teacherHome();
        Activity host = (Activity) page.getContext();
        ((ViewPager) page.findViewById(R.id.view_pager_home)).getChildAt(0).performClick();
        // The first banner opens the web screen, and its title and loaded URL come from that
        // banner's data.
        WebViewResActivity web = opened(host, WebViewResActivity.class);
        assertEquals("新学期共享课程上线", ((TextView) web.findViewById(R.id.tv_center)).getText().toString());
        assertEquals("https://static.example/banner_bk/details.html?url=https://static.example/banner_bk/shareCourse.jpg",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        page.findViewById(R.id.ll_more).performClick();
        PopularActivity popular = opened(host, PopularActivity.class);
        RecyclerView list = popular.findViewById(R.id.recycler_view);
        // The more screen lists all four recommendations, against three on the home list, and row
        // 2 also shows its subject.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(AppTestSupport.texts(row(list, 2).itemView).contains("小学英语自然拼读"));
        assertTrue(AppTestSupport.texts(row(list, 2).itemView).contains("学科：英语"));
    }

    @Test
    public void recommendedCourseOpensCatalogChapterAndMaterial() throws Exception {
        View page = teacherHome();
        RecyclerView recommendations = page.findViewById(R.id.recycler_view);
        // The first recommendation row opens that course's introduction screen.
        row(recommendations, 0).itemView.performClick();
        CourseIntroduceActivity course = opened((Activity) page.getContext(), CourseIntroduceActivity.class);
        ExpandableListView catalog = course.findViewById(R.id.expanda_catalog);
        // Two units are the groups. The count of four checked next adds the two chapters of the
        // open first unit, so the positions are unit, 1.1, 1.2, unit.
        AppTestSupport.waitFor(() -> catalog.getExpandableListAdapter().getGroupCount() == 2);
        // units and chapters in their sort order, the first unit open
        assertEquals(4, catalog.getAdapter().getCount());
        assertTrue(AppTestSupport.texts(catalog.getAdapter().getView(0, null, catalog)).contains("第一单元 数的认识"));
        assertTrue(AppTestSupport.texts(catalog.getAdapter().getView(1, null, catalog)).contains("1.1 认识分数"));

        catalog.performItemClick(catalog.getAdapter().getView(2, null, catalog), 2, 0); // 1.2 is locked
        // A locked chapter only shows the no-permission toast, and the null next intent proves
        // that no screen was started.
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(course).getNextStartedActivity());
        catalog.performItemClick(catalog.getAdapter().getView(1, null, catalog), 1, 0);
        // Chapter 1.1 at position 1 is open and opens the chapter's materials screen.
        ShareChapterActivity chapter = opened(course, ShareChapterActivity.class);
        RecyclerView materials = chapter.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> materials.getAdapter().getItemCount() == 2);
        assertTrue(AppTestSupport.texts(row(materials, 0).itemView).contains("分数挂图"));
        row(materials, 0).itemView.performClick();
        // An image material opens the image viewer, titled with the material's name.
        ImageBrowseActivity image = opened(chapter, ImageBrowseActivity.class);
        assertEquals("分数挂图", ((TextView) image.findViewById(R.id.tv_center)).getText().toString());
    }

    @Test
    public void accessIsAskedForOnce() throws Exception {
        // Builds the course screen straight from an intent for course 302, with no home tab
        // involved.
        Intent intent = new Intent().putExtra("COURSE_ID", 302).putExtra("APPLY_TYPE", 1);
        CourseIntroduceActivity course = Robolectric.buildActivity(CourseIntroduceActivity.class,
                intent.setClassName("com.sellelio", CourseIntroduceActivity.class.getName())).setup().get();
        course.findViewById(R.id.btn_req_authority).performClick();
        RequestAuthorityActivity ask = opened(course, RequestAuthorityActivity.class);
        View submit = ask.findViewById(R.id.btn_submit_request);
        ((TextView) ask.findViewById(R.id.edt_school)).setText("南京市实验小学");
        ((TextView) ask.findViewById(R.id.edt_name)).setText("李老师");
        // While the phone field is still empty, the submit button is disabled.
        assertTrue(!submit.isEnabled());
        ((TextView) ask.findViewById(R.id.edt_phone)).setText("13800000000");
        submit.performClick();
        AppTestSupport.waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The newest stored application names course 302, the content this screen was opened for.
        synchronized (server.store) {
            assertEquals(302, server.store.authApplications.get(server.store.authApplications.size() - 1).get("contentId").getAsInt());
        }
        // A second submit on the same screen is answered with the already-submitted toast.
        submit.performClick();
        AppTestSupport.waitFor(() -> "您已提交申请，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharedTeachersFilterByPlaceAndGradeAndOpenOne() throws Exception {
        View page = teacherHome();
        page.findViewById(R.id.ll_share_teacher).performClick();
        ShareTeacherActivity teachers = opened((Activity) page.getContext(), ShareTeacherActivity.class);
        RecyclerView list = teachers.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        teachers.findViewById(R.id.ll_location).performClick();
        // Tapping the location shows the place picker, which is the latest dialog.
        Dialog places = ShadowDialog.getLatestDialog();
        ((LoopView) places.findViewById(R.id.loop_province)).setCurrentPosition(2); // 江苏, after 全国 and 北京
        // Confirming applies the province set on the wheel and reloads the list.
        places.findViewById(R.id.tv_confirm).performClick();
        // Two of the three teachers are in that province.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        ViewGroup grades = AppTestSupport.waitFor(() -> {
            ViewGroup tabs = (ViewGroup) ((GradeTabView) teachers.findViewById(R.id.grade_view)).getChildAt(0);
            // Returning null keeps waitFor polling, and tabs is null while the GradeTabView has no
            // child yet.
            return tabs != null && tabs.getChildCount() > 2 ? tabs : null; // the grades come in their own answer
        });
        grades.getChildAt(2).performClick(); // 初中
        // The province and grade filters apply together, which leaves one teacher.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).itemView.performClick();
        ShareTeacherDetailActivity teacher = opened(teachers, ShareTeacherDetailActivity.class);
        // The detail screen fills its name from an answer, so the test waits for the text.
        AppTestSupport.waitFor(() -> "李老师".equals(((TextView) teacher.findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void parentReadsAnArticleAndLikesThenUnlikesIt() throws Exception {
        // Switches to the student, whose home has the parent-class and homework entries.
        AppTestSupport.logIn(1002, "student");
        View page = AppTestSupport.showTab("/home/StudentHome").requireView();
        page.findViewById(R.id.ll_more_class).performClick();
        MoreParentClassActivity more = opened((Activity) page.getContext(), MoreParentClassActivity.class);
        RecyclerView list = more.findViewById(R.id.recycler_view);
        // every published class, popular or not, newest first: 602, 601, 603, 605
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(AppTestSupport.texts(row(list, 1).itemView).contains("如何培养孩子的阅读习惯"));
        // Row 1 is the article 601, which opens the text browser.
        row(list, 1).itemView.performClick();
        ParentTextBrowseActivity article = opened(more, ParentTextBrowseActivity.class);
        // The like icon keeps its state in its tag, TRUE or FALSE, and the waits read that tag.
        View like = article.findViewById(R.id.iv_add_like);
        TextView reads = article.findViewById(R.id.tv_read_num);
        // the article and its like state come from two requests: wait for both
        AppTestSupport.waitFor(() -> Boolean.FALSE.equals(like.getTag()) && "120阅读".equals(reads.getText().toString()));
        // Each tap writes to the server: the stored count of 601 goes from 8 to 9 and back to 8
        // after the second tap.
        like.performClick();
        AppTestSupport.waitFor(() -> Boolean.TRUE.equals(like.getTag()));
        synchronized (server.store) {
            assertEquals(9, server.store.findByField(server.store.parentClasses, "parentClassId", "601").get("numOfLikes").getAsInt());
        }
        like.performClick();
        AppTestSupport.waitFor(() -> Boolean.FALSE.equals(like.getTag()));
        synchronized (server.store) {
            assertEquals(8, server.store.findByField(server.store.parentClasses, "parentClassId", "601").get("numOfLikes").getAsInt());
        }
    }

    @Test
    public void sharedCoursesFilterBySubjectOnTheFilterScreen() throws Exception {
        View page = teacherHome();
        page.findViewById(R.id.ll_share_course).performClick();
        ShareCourseActivity courses = opened((Activity) page.getContext(), ShareCourseActivity.class);
        RecyclerView list = courses.findViewById(R.id.recycler_view);
        // The subject tabs are the first child of the SubTabView. The filter screen offers the
        // same subjects.
        ViewGroup subjectTabs = (ViewGroup) ((SubTabView) courses.findViewById(R.id.tab_view)).getChildAt(0);
        // the filter screen lists the subjects loaded so far: wait for them as well as for the courses
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && subjectTabs.getChildCount() == 3);
        courses.findViewById(R.id.ll_screen).performClick();
        // Peeks without removing the intent, so opened can still take it and the request can be
        // paired with the result later.
        Intent toFilter = shadowOf(courses).peekNextStartedActivityForResult().intent;
        ScreenSubActivity filter = opened(courses, ScreenSubActivity.class);
        RecyclerView subjects = filter.findViewById(R.id.recycler_sub);
        row(subjects, 2).itemView.performClick(); // 英语, after 全部 数学
        filter.findViewById(R.id.btn_confirm).performClick();
        // Confirming sets a result and finishes. Robolectric does not deliver it back by itself,
        // so receiveResult hands the result to the courses screen.
        assertTrue(filter.isFinishing());
        shadowOf(courses).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Only the English course is left after the filter.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(AppTestSupport.texts(row(list, 0).itemView).contains("小学英语自然拼读"));
        row(list, 0).itemView.performClick();
        opened(courses, CourseIntroduceActivity.class);
    }

    @Test
    public void studentFiltersHomeworkByStatusAndOpensIt() throws Exception {
        AppTestSupport.logIn(1002, "student");
        MmkvHelper.getInstance().putInt("STUDENT_ID", 3001); // as a login stores it
        View page = AppTestSupport.showTab("/home/StudentHome").requireView();
        page.findViewById(R.id.ll_homework).performClick();
        V2StudentHomeworkActivity homework = opened((Activity) page.getContext(), V2StudentHomeworkActivity.class);
        RecyclerView list = homework.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3); // class 201's, not 202's
        // tvRight opens the status list popup.
        homework.findViewById(R.id.tvRight).performClick();
        choose("已结束");
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1
                && AppTestSupport.texts(row(list, 0).itemView).contains("古诗背诵打卡"));
        // The ended homework shows a question count of one.
        assertEquals("1题", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_ques_count)).getText().toString());
        row(list, 0).itemView.performClick();
        DoSubmitActivity submit = opened(homework, DoSubmitActivity.class);
        assertEquals("所属学科：语文", ((TextView) submit.findViewById(R.id.tv_subject_name)).getText().toString());
        // btn1 opens the homework web page for this student.
        submit.findViewById(R.id.btn1).performClick();
        CommonWebViewActivity web = opened(submit, CommonWebViewActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The last character of server.url() is dropped before the page path is joined. The query
        // then starts with student 3001 and a token, whose value varies.
        assertTrue(url, url.startsWith(server.url().substring(0, server.url().length() - 1) + "/homework.html?studentId=3001&token="));
        // The query ends with the homework id 902 and its title.
        assertTrue(url, url.endsWith("&homeworkId=902&title=古诗背诵打卡"));
    }

    @Test
    public void studentHomeworkLoadsTheNextPage() throws Exception {
        AppTestSupport.logIn(1002, "student");
        MmkvHelper.getInstance().putInt("STUDENT_ID", 3001);
        // Eight copies of activity 901 with ids 910 to 917, tracked so they can be removed
        // afterwards.
        List<JsonObject> added = new ArrayList<>();
        synchronized (server.store) {
            for (int id = 910; id < 918; id++) {
                added.add(server.store.findByField(server.store.courseActivities, "activityId", "901").deepCopy());
                added.get(added.size() - 1).addProperty("activityId", id);
            }
            server.store.courseActivities.addAll(added); // 11 rows for class 201
        }
        try {
            View page = AppTestSupport.showTab("/home/StudentHome").requireView();
            page.findViewById(R.id.ll_homework).performClick();
            V2StudentHomeworkActivity homework = opened((Activity) page.getContext(), V2StudentHomeworkActivity.class);
            RecyclerView list = homework.findViewById(R.id.recyclerView);
            // The first page holds ten rows, which leaves one of the eleven for the next page.
            AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
            SmartRefreshLayout refresh = homework.findViewById(R.id.smart_refresh);
            // Scrolls to the last row so that an upward drag reaches the load-more footer rather
            // than moving the list.
            list.scrollToPosition(9);
            shadowOf(Looper.getMainLooper()).idle();
            long t = SystemClock.uptimeMillis(); // the user drags up past the last row
            // Touch down at y 300, then moves in 10-pixel steps up to y 100 with each event 10 ms
            // later, then up at t+300: a 200-pixel upward drag.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
            for (int y = 290; y >= 100; y -= 10) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 100, 0));
            // The eleventh row arrives with page two.
            AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11);
        } finally {
            synchronized (server.store) {
                // Removes the copies even on failure, so other tests see the original activities.
                server.store.courseActivities.removeAll(added);
            }
        }
    }

    @Test
    public void sharedResearchOfOneTypeOpensAnExpert() throws Exception {
        View page = teacherHome();
        page.findViewById(R.id.ll_share_research).performClick();
        ShareResearchActivity research = opened((Activity) page.getContext(), ShareResearchActivity.class);
        RecyclerView list = research.findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        ((ViewGroup) ((SubTabView) research.findViewById(R.id.tab_view)).getChildAt(0)).getChildAt(2).performClick(); // 中小学教育
        // Two of the three groups belong to that type.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(AppTestSupport.texts(row(list, 0).itemView).contains("专家：吴老师、郑老师"));
        row(list, 0).itemView.performClick();
        ResearchChapterActivity group = opened(research, ResearchChapterActivity.class);
        RecyclerView experts = group.findViewById(R.id.recycler_view);
        // The group screen lists its two experts.
        AppTestSupport.waitFor(() -> experts.getAdapter().getItemCount() == 2);
        // rows bound again, as after a scroll, show their own tags once: 吴老师 has one, 郑老师 none
        experts.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts the tag views of both rows. Rebinding must not add the tags again, so the total
        // stays at one.
        int tags = 0;
        for (int i = 0; i < 2; i++) tags += ((ViewGroup) ((ViewGroup) row(experts, i).itemView.findViewById(R.id.view_person_intro)).getChildAt(0)).getChildCount();
        assertEquals(1, tags);
        // The second expert's detail screen loads a district, and the test waits for it.
        row(experts, 1).itemView.performClick();
        ExpectDetailActivity expert = opened(group, ExpectDetailActivity.class);
        AppTestSupport.waitFor(() -> "梁溪区".equals(((TextView) expert.findViewById(R.id.tv_location)).getText().toString()));
    }

    @Test
    public void teacherEndsTheExerciseOfOneClass() throws Exception {
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11); // as a login stores it
        View page = teacherHome();
        page.findViewById(R.id.ll_extracurricular_exercises).performClick();
        V2OnlineWorkActivity work = opened((Activity) page.getContext(), V2OnlineWorkActivity.class);
        // The first arranged exercise opens the question bank, which is then left behind while the
        // test keeps working on this screen.
        row(work.findViewById(R.id.rvArrange), 0).itemView.performClick();
        opened(work, QueBankActivity.class);
        ((ViewPager) work.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The report fragment is found among the activity's fragments once the pager has created
        // it for page 1.
        QuesReportFragment report = AppTestSupport.waitFor(() -> (QuesReportFragment) work.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof QuesReportFragment).findFirst().orElse(null));
        RecyclerView list = report.requireView().findViewById(R.id.rvQuesReport);
        // Four exercises and three classes before filtering. The class list has to be in before
        // the picker can offer a class.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4 && report.getClassBean().size() == 3);
        // tv_left opens the class picker.
        report.requireView().findViewById(R.id.tv_left).performClick();
        choose("三年级二班");
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && AppTestSupport.texts(row(list, 0).itemView).contains("单词听写"));
        // iv_more opens the row's action list.
        row(list, 0).itemView.findViewById(R.id.iv_more).performClick();
        choose("立即结束");
        // Polls the store under its lock until activity 904 has status 3, the write made by ending
        // it.
        AppTestSupport.waitFor(() -> {
            synchronized (server.store) {
                return server.store.findByField(server.store.courseActivities, "activityId", "904").get("activityStatus").getAsInt() == 3;
            }
        });
        // reloaded with 三年级二班 still picked
        AppTestSupport.waitFor(() -> AppTestSupport.texts(row(list, 0).itemView).contains("已结束"));
        // The reload after ending keeps the class filter, so the list still has one row.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** 习题报告: a pull-up adds the page after the rows shown; a pull-down starts again from the first. */
    @Test
    public void exerciseReportLoadsTheNextPage() throws Exception {
        MmkvHelper.getInstance().putInt("SCHOOL_ID", 11);
        List<JsonObject> added = new ArrayList<>();
        // Eighteen copies of exercise 903 with ids 920 to 937, tracked for removal.
        synchronized (server.store) {
            for (int id = 920; id < 938; id++) {
                added.add(server.store.findByField(server.store.courseActivities, "activityId", "903").deepCopy());
                added.get(added.size() - 1).addProperty("activityId", id);
            }
            server.store.courseActivities.addAll(added); // 22 exercises: a page of 20, then 2
        }
        try {
            View page = teacherHome();
            page.findViewById(R.id.ll_extracurricular_exercises).performClick();
            V2OnlineWorkActivity work = opened((Activity) page.getContext(), V2OnlineWorkActivity.class);
            ((ViewPager) work.findViewById(R.id.viewPager)).setCurrentItem(1);
            QuesReportFragment report = AppTestSupport.waitFor(() -> (QuesReportFragment) work.getSupportFragmentManager().getFragments()
                    .stream().filter(f -> f instanceof QuesReportFragment).findFirst().orElse(null));
            RecyclerView list = report.requireView().findViewById(R.id.rvQuesReport);
            // A full first page of twenty rows.
            AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20);
            LiveEventBus.get("SMART_REFRESH", Boolean.class).post(false); // as V2OnlineWorkActivity's pull-up does
            // A pull-up appends page two, the remaining two rows.
            AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 22);
            LiveEventBus.get("SMART_REFRESH", Boolean.class).post(true);
            // A pull-down reloads from page one, which brings the list back to twenty.
            AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20);
            LiveEventBus.get("SMART_REFRESH", Boolean.class).post(false);
            // Reaching 22 again shows that the pull-down also reset the page number. Otherwise
            // this pull-up would ask for a third page and the count would stay at 20.
            AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 22);
        } finally {
            synchronized (server.store) {
                // Removes the copies even on failure, so other tests see the original exercises.
                server.store.courseActivities.removeAll(added);
            }
        }
    }
}
