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

/** The teaching plans the Home tab opens: the shared ones and the teacher's own, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeachPlanJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.resetRouter();
        AppTestSupport.logIn(1001, "teacher");
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.closeHost();
    }

    /** The screen the last click started, of the expected class, built from its intent. */
    private static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The shared plans, from the teacher home's entry, once their list and subject tabs are loaded. */
    private static TeachPlanActivity sharedPlans() throws Exception {
        View page = AppTestSupport.showTab("/home/Home").requireView();
        page.findViewById(R.id.ll_teach_plan).performClick();
        TeachPlanActivity plans = opened((Activity) page.getContext(), TeachPlanActivity.class).get();
        RecyclerView list = plans.findViewById(R.id.recycler_view);
        ViewGroup tabs = (ViewGroup) ((SubTabView) plans.findViewById(R.id.tab_view)).getChildAt(0);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3 && tabs.getChildCount() == 4);
        return plans;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) throws Exception {
        return AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position));
    }

    /** Hands the result the picked screen set back to the screen that asked for it. */
    private static void answer(Activity asker, Intent asked, Activity picker) {
        shadowOf(asker).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void sharedPlansFilterBySubjectAndOpenOne() throws Exception {
        TeachPlanActivity plans = sharedPlans();
        RecyclerView list = plans.findViewById(R.id.recycler_view);
        ((ViewGroup) ((SubTabView) plans.findViewById(R.id.tab_view)).getChildAt(0)).getChildAt(3).performClick(); // 英语
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(AppTestSupport.texts(row(list, 0).itemView).contains("Unit 3 阅读课教案"));
        row(list, 0).itemView.performClick();
        WebViewTeachPlanActivity plan = opened(plans, WebViewTeachPlanActivity.class).get();
        assertEquals("Unit 3 阅读课教案", ((TextView) plan.findViewById(R.id.tv_center)).getText().toString());
        assertEquals("https://static.example/plan/402.html", plan.getIntent().getStringExtra("URLFULLPATH"));
    }
}
