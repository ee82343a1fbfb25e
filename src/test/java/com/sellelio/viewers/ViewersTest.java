/*
 * Opens chapter 3021 of course 301 as teacher 1001, waits for its two material rows, and checks
 * what each viewer shows. Row 1 opens a PDF viewer that pages through three pages, and row 0 opens
 * a video player aimed at the stub server's mp4. FileViewUtil's document and full-screen video
 * screens are checked the same way. Robolectric records started intents without launching them, so
 * each test reads the intent and builds the next activity from it. tearDown lets outstanding
 * requests answer before the next test.
 */
package com.sellelio.viewers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelio.common.bean.file.DocListBean;
import com.sellelio.common.views.MyJzvdStd;
import com.sellelio.course.R;
import com.sellelio.course.home.activity.ShareChapterActivity;
import com.sellelio.course.home.activity.TeachPlanPdfDisplayActivity;
import com.sellelio.course.home.common.FileViewUtil;
import com.sellelio.course.timetable.activity.VideoFullPlayActivity;
import com.sellelio.course.timetable.activity.VideoPlayActivity;
import com.sellelio.stubserver.StubServer;
import com.sellelio.testing.AppTestSupport;
import com.tencent.kotlin.file.FileDisplayActivity;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The viewers a course chapter's materials open, with the files served from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    private StubServer server;
    private ShareChapterActivity chapter;
    private RecyclerView materials;

    /**
     * logIn runs before the activity is built, so the stored token and profile are already present
     * when the chapter screen is created.
     */
    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
        // as CourseIntroduceActivity opens chapter "2.1 找规律" of course 301
        Intent intent = new Intent().putExtra("CHAPTER_ID", 3021).putExtra("COURSE_ID", 301).putExtra("APPLY_TYPE", 1)
                .putExtra("AUDIT_STATUS", 0).putExtra("TITLE_Center", "2.1 找规律");
        // The intent names its component explicitly so Robolectric can build ShareChapterActivity
        // from it, extras included.
        chapter = Robolectric.buildActivity(ShareChapterActivity.class,
                intent.setClassName("com.sellelio", ShareChapterActivity.class.getName())).setup().get();
        materials = chapter.findViewById(R.id.recycler_view);
        // The list is ready once it holds two items, with the video at position 0 and the PDF at
        // position 1, as the tests below use them.
        AppTestSupport.waitFor(() -> materials.getAdapter().getItemCount() == 2);
    }

    @After
    public void tearDown() throws Exception {
        // closeHost idles the looper until OkGo has no running or queued calls, for up to five
        // seconds. No showTab is used here, so no host activity is destroyed.
        AppTestSupport.closeHost();
    }

    private <T extends Activity> T open(int position, Class<T> type) throws Exception {
        // A view holder is null until its row has been laid out, so waitFor retries the lookup.
        AppTestSupport.waitFor(() -> materials.findViewHolderForAdapterPosition(position)).itemView.performClick();
        Intent next = AppTestSupport.waitFor(() -> shadowOf(chapter).getNextStartedActivity());
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the started intent gives the new screen the extras the chapter put in it.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void pdfIsDownloadedThenPagedThrough() throws Exception {
        TeachPlanPdfDisplayActivity pdf = open(1, TeachPlanPdfDisplayActivity.class);
        TextView index = pdf.findViewById(R.id.tv_index_size);
        // The index reads page/total: the seeded PDF has three pages, next moves to "2/3" and
        // previous returns to "1/3".
        assertEquals("1/3", index.getText().toString());
        pdf.findViewById(R.id.iv_next_right).performClick();
        assertEquals("2/3", index.getText().toString());
        pdf.findViewById(R.id.iv_previous_left).performClick();
        assertEquals("1/3", index.getText().toString());
    }

    @Test
    public void videoPlaysFromThisMachine() throws Exception {
        VideoPlayActivity video = open(0, VideoPlayActivity.class);
        assertEquals("找规律讲解", ((TextView) video.findViewById(R.id.tv_center)).getText().toString());
        MyJzvdStd player = video.findViewById(R.id.jzv_player);
        // The expected address is built from the stub server's base URL, so the player streams
        // from this machine.
        assertEquals(server.url() + "material/9003.mp4", player.jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void attachedDocumentIsDownloadedAndShownAndAVideoPlaysFullScreen() throws Exception {
        // the attachments as a homework lists them; FileViewUtil opens the one tapped
        List<DocListBean> docs = Arrays.asList(new DocListBean("", server.url() + "material/9004.pdf"),
                new DocListBean("", server.url() + "material/9003.mp4"));
        // Index 0 selects the PDF in docs. The started intent is read from the application's
        // shadow rather than the chapter's.
        FileViewUtil.INSTANCE.showFile(chapter, 0, docs);
        Intent display = AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        FileDisplayActivity file = Robolectric.buildActivity(FileDisplayActivity.class, display).setup().get();
        ViewGroup reader = file.findViewById(com.tencent.qcloud.tim.uikit.R.id.documentReaderView);
        // The reader's first child holds a container with one child per rendered page, three for
        // the seeded PDF.
        ViewGroup pages = (ViewGroup) ((ViewGroup) reader.getChildAt(0)).getChildAt(0);
        assertEquals(3, pages.getChildCount());

        FileViewUtil.INSTANCE.showFile(chapter, 1, docs);
        // This is read without waitFor, so the full-screen video screen is expected to be started
        // as soon as showFile returns.
        Intent full = shadowOf(chapter).getNextStartedActivity();
        VideoFullPlayActivity video = Robolectric.buildActivity(VideoFullPlayActivity.class, full).setup().get();
        MyJzvdStd player = video.findViewById(R.id.jzv_player);
        assertEquals(server.url() + "material/9003.mp4", player.jzDataSource.getCurrentUrl().toString());
    }
}
