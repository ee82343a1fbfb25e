/*
 * Robolectric tests that walk the teaching-plan screens from the teacher home and check their
 * results in the StubServer's store. Before each test the teacher 1001 logs in on a freshly reset
 * router; after it the host closes. opened() consumes the intent that a click just started and
 * builds that screen, so each step of a flow is opened by hand. sharedPlans() is the common entry
 * point for both tests. answer() hands a picker's result back, which closes each round trip
 * through a child screen. The first test filters the shared plans and opens one; the second
 * uploads a plan to the teacher's own list, deletes it, and opens a private plan's review.
 */
package com.sellelio.course.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.sellelio.common.views.SubTabView;
import com.sellelio.course.R;
import com.sellelio.course.home.activity.ChooseClassActivity;
import com.sellelio.course.home.activity.MyOpusActivity;
import com.sellelio.course.home.activity.OpusDetailActivity;
import com.sellelio.course.home.activity.ReleaseMethodActivity;
import com.sellelio.course.home.activity.TeachPlanActivity;
import com.sellelio.course.home.activity.UpdateOpusActivity;
import com.sellelio.course.home.activity.WebViewTeachPlanActivity;
import com.sellelio.course.timetable.activity.WebViewResActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** The teaching plans the Home tab opens: the shared ones and the teacher's own, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeachPlanJobsTest {

    /**
     * Assigned in setUp before every test; the tests read server.store and build storage addresses
     * from server.url().
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Fetching the server first lets each test inspect the same store that the screens write
        // to.
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, whether it passes or fails.
        AppTestSupport.closeHost();
    }

    /** The screen the last click started, of the expected class, built from its intent. */
    private static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue. Each call therefore
        // sees the next screen started from that activity, and null if nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its views exist and its
        // first loads have begun.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The shared plans, from the teacher home's entry, once their list and subject tabs are loaded. */
    private static TeachPlanActivity sharedPlans() throws Exception {
        // The Home tab's fragment view must already exist; requireView() throws if it does not.
        View page = AppTestSupport.showTab("/home/Home").requireView();
        page.findViewById(R.id.ll_teach_plan).performClick();
        TeachPlanActivity plans = opened((Activity) page.getContext(), TeachPlanActivity.class).get();
        RecyclerView list = plans.findViewById(R.id.recycler_view);
        ViewGroup tabs = (ViewGroup) ((SubTabView) plans.findViewById(R.id.tab_view)).getChildAt(0);
        // The list and the subject tabs load separately. Waiting for both (3 plans and 4 tab
        // children) keeps a later tab tap from hitting a strip that is not filled yet.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3 && tabs.getChildCount() == 4);
        return plans;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) throws Exception {
        // Polls until the list has laid out a holder for that position, so tests can tap rows that
        // load asynchronously.
        return AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position));
    }

    /** Hands the result the picked screen set back to the screen that asked for it. */
    private static void answer(Activity asker, Intent asked, Activity picker) {
        // The result is delivered to the asker's onActivityResult as the answer to the intent it
        // started, with the code and data the picker set before finishing.
        shadowOf(asker).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void sharedPlansFilterBySubjectAndOpenOne() throws Exception {
        TeachPlanActivity plans = sharedPlans();
        RecyclerView list = plans.findViewById(R.id.recycler_view);
        ((ViewGroup) ((SubTabView) plans.findViewById(R.id.tab_view)).getChildAt(0)).getChildAt(3).performClick(); // 英语
        // Only one of the three shared plans is left after the tab tap.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(AppTestSupport.texts(row(list, 0).itemView).contains("Unit 3 阅读课教案"));
        row(list, 0).itemView.performClick();
        WebViewTeachPlanActivity plan = opened(plans, WebViewTeachPlanActivity.class).get();
        assertEquals("Unit 3 阅读课教案", ((TextView) plan.findViewById(R.id.tv_center)).getText().toString());
        // The plan screen receives its address and id only through these extras. The default of 0
        // makes a missing CONTENT_ID fail the check against 402.
        assertEquals("https://static.example/plan/402.html", plan.getIntent().getStringExtra("URLFULLPATH"));
        assertEquals(402, plan.getIntent().getIntExtra("CONTENT_ID", 0));
    }

    @Test
    public void myPlansListUploadReviewAndDelete() throws Exception {
        TeachPlanActivity plans = sharedPlans();
        // The same id opens the teacher's own plans here, and further down opens the upload form
        // from that screen.
        plans.findViewById(R.id.tv_admin_group).performClick();
        // The controller is kept so that the screen can later be paused and resumed to reload its
        // lists.
        ActivityController<MyOpusActivity> mineScreen = opened(plans, MyOpusActivity.class);
        MyOpusActivity mine = mineScreen.get();
        RecyclerView open = mine.getPublicOpusFragment().requireView().findViewById(R.id.recycler_view);
        // The fragment sets its adapter only after it is created, so the wait tests for null
        // before it counts rows.
        AppTestSupport.waitFor(() -> open.getAdapter() != null && open.getAdapter().getItemCount() == 1);
        assertTrue(AppTestSupport.texts(row(open, 0).itemView).contains("《认识方向》教案"));

        // upload a PDF as a public plan for 小学 数学
        mine.findViewById(R.id.tv_admin_group).performClick();
        Intent toUpload = shadowOf(mine).getNextStartedActivity();
        UpdateOpusActivity upload = Robolectric.buildActivity(UpdateOpusActivity.class, toUpload).setup().get();
        upload.findViewById(R.id.ll_up_file).performClick();
        File picked = new File(upload.getCacheDir(), "fractions.pdf");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Only a PDF header line is written, which gives the upload a small file with the .pdf
            // name.
            out.write("%PDF-1.4\n".getBytes());
        }
        // The file picker that ll_up_file started is answered with a file: URI to the cached file.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // getFileUrl() becomes non-empty once the picked file has been uploaded. The form is
        // filled only after that.
        AppTestSupport.waitFor(() -> !upload.getFileUrl().isEmpty());
        ((TextView) upload.findViewById(R.id.edt_opus_name)).setText("分数教案");
        upload.findViewById(R.id.ll_choose_class).performClick();
        Intent toClass = shadowOf(upload).getNextStartedActivity();
        ChooseClassActivity grade = Robolectric.buildActivity(ChooseClassActivity.class, toClass).setup().get();
        ListView grades = grade.findViewById(R.id.list_class);
        // getView(0, null, grades) builds the first row's view so the click carries a real view,
        // as a tap would.
        grades.performItemClick(grades.getAdapter().getView(0, null, grades), 0, 0); // 小学
        answer(upload, toClass, grade);
        upload.findViewById(R.id.ll_subject).performClick();
        Dialog subjects = ShadowDialog.getLatestDialog();
        // The subject choice appears in a dialog, not a screen. Row 1 is picked and then
        // confirmed.
        row(subjects.findViewById(R.id.recycler_view), 1).itemView.performClick(); // 数学
        subjects.findViewById(R.id.tv_confirm).performClick();
        upload.findViewById(R.id.ll_release_method).performClick();
        Intent toRelease = shadowOf(upload).getNextStartedActivity();
        ReleaseMethodActivity release = Robolectric.buildActivity(ReleaseMethodActivity.class, toRelease).setup().get();
        // The public radio is what sets viewPermissions to 1 in the stored record, as checked
        // below.
        release.findViewById(R.id.radio_public).performClick();
        answer(upload, toRelease, release);
        upload.findViewById(R.id.btn_confirm).performClick();
        // The confirm button finishes the form only after the save succeeds, so waiting for
        // isFinishing orders the store read after it.
        AppTestSupport.waitFor(upload::isFinishing);
        answer(mine, toUpload, upload);
        JsonObject stored;
        // The store is locked because the server's threads write it while the test reads.
        synchronized (server.store) {
            stored = server.store.findByField(server.store.myTeachingPlans, "teachingPlanName", "分数教案");
        }
        // All four fields are joined into one string so a single assert reports every mismatch.
        // Example: grade 小学, subject 数学, permission 1 and format pdf give "小学 数学 1 pdf".
        assertEquals("小学 数学 1 pdf", stored.get("gradeName").getAsString() + " " + stored.get("subjectName").getAsString()
                + " " + stored.get("viewPermissions").getAsInt() + " " + stored.get("fileFormat").getAsString());
        String file = stored.get("fileUrl").getAsString(), storage = server.url() + "storage/"; // opened where the upload put the bytes
        // The key into storedObjects is the part of the address after the storage prefix. The
        // address is passed as the failure message.
        assertTrue(file, file.startsWith(storage) && server.store.storedObjects.containsKey(file.substring(storage.length())));
        // with no cover of its own it has the default PDF cover, an image the storage serves
        assertEquals(storage + "default/teachingplanpdf.png", stored.get("coverFullPath").getAsString());
        // ImageIO fetches and decodes the cover over HTTP; a positive width shows that the bytes
        // form an image.
        assertTrue(ImageIO.read(new URL(stored.get("coverFullPath").getAsString())).getWidth() > 0);

        // back on my plans the public list shows it first; deleting it removes it from the list and the store
        mineScreen.pause().resume();
        // Two items after resume means the new public plan was added to the one loaded earlier.
        AppTestSupport.waitFor(() -> open.getAdapter().getItemCount() == 2);
        assertTrue(AppTestSupport.texts(row(open, 0).itemView).contains("分数教案"));
        row(open, 0).itemView.findViewById(R.id.iv_delete).performClick();
        // Deletion waits for the confirm button of the dialog that the delete icon opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitFor(() -> open.getAdapter().getItemCount() == 1);
        synchronized (server.store) {
            // findByField returns null when no record matches, which is how the deletion is
            // confirmed in the store.
            assertEquals(null, server.store.findByField(server.store.myTeachingPlans, "teachingPlanName", "分数教案"));
        }

        // the private tab loads when shown; a plan sent to the experts opens with their review
        ((ViewPager) mine.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The private fragment's view exists only after its page has been selected, so it is
        // looked up after setCurrentItem(1).
        RecyclerView closed = mine.getPrivateOpusFragment().requireView().findViewById(R.id.recycler_view);
        AppTestSupport.waitFor(() -> closed.getAdapter() != null && closed.getAdapter().getItemCount() == 1);
        row(closed, 0).itemView.performClick();
        OpusDetailActivity detail = opened(mine, OpusDetailActivity.class).get();
        TextView review = detail.findViewById(R.id.tv_comment_content);
        // The review arrives in a separate load, so its text is polled rather than read once.
        AppTestSupport.waitFor(() -> "目标清晰，练习设计有梯度。".equals(review.getText().toString()));
        detail.findViewById(R.id.ll_opus_file).performClick(); // a Word plan opens in the Office viewer
        assertEquals(WebViewResActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
