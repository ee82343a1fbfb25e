/*
 * Holds the eight required views of the activity_v2_online_work layout under a LinearLayout root.
 * Among them are an AppBarLayout with a CollapsingToolbarLayout, a SmartRefreshLayout, a
 * SlidingTabLayout and a ViewPager. Each inflate method produces a root view and passes it to
 * bind, the single place that performs lookups and calls the private constructor. A caller
 * therefore gets either a binding whose every public field is non-null or a NullPointerException
 * naming the first absent id.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sellelio.course.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityV2OnlineWorkBinding implements ViewBinding {
    /**
     * Private and typed as the layout's root class, so getRoot returns it with that type and
     * callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final SmartRefreshLayout smartRefresh;

    @NonNull
    public final SlidingTabLayout tabLayout;

    @NonNull
    public final CollapsingToolbarLayout toolbarLayout;

    @NonNull
    public final FrameLayout top;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Takes views already checked by bind, in the same order they are looked up there.
     */
    private ActivityV2OnlineWorkBinding(@NonNull LinearLayout rootView,
            @NonNull AppBarLayout appBar, @NonNull ImageView ivBack,
            @NonNull SmartRefreshLayout smartRefresh, @NonNull SlidingTabLayout tabLayout,
            @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull FrameLayout top,
            @NonNull TextView tvTitle, @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.ivBack = ivBack;
        this.smartRefresh = smartRefresh;
        this.tabLayout = tabLayout;
        this.toolbarLayout = toolbarLayout;
        this.top = top;
        this.tvTitle = tvTitle;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityV2OnlineWorkBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout_width and layout_height on the layout's root are not turned into
        // layout parameters. Whatever later adds the root supplies its own.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityV2OnlineWorkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to create the root's layout parameters. Attaching is done by the
        // addView below, and only when attachToParent is true, which then requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_v2_online_work, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityV2OnlineWorkBinding bind(@NonNull View rootView) {
        // The id being looked up is kept so a missing view can be reported by name.
        int id;
        // id is reassigned before every lookup, so at any break it holds the id that just failed.
        missingId: {
            id = R.id.app_bar;
            AppBarLayout appBar = rootView.findViewById(id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.smart_refresh;
            // R.id constants are shared by name across the module's layouts, so smart_refresh can
            // also appear elsewhere. findViewById only searches below rootView, so those uses do
            // not clash.
            SmartRefreshLayout smartRefresh = rootView.findViewById(id);
            if (smartRefresh == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            SlidingTabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.toolbar_layout;
            CollapsingToolbarLayout toolbarLayout = rootView.findViewById(id);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = R.id.top;
            FrameLayout top = rootView.findViewById(id);
            if (top == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The root cast needs a LinearLayout. A layout variant with another root type fails
            // here with ClassCastException rather than with the NullPointerException below.
            return new ActivityV2OnlineWorkBinding((LinearLayout) rootView, appBar, ivBack,
                    smartRefresh, tabLayout, toolbarLayout, top, tvTitle, viewPager);
        }
        // The thrown type is NullPointerException even though nothing was dereferenced, so a catch
        // for missing views must expect that type.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
