/*
 * Holds typed references to the views of the activity_detail_jobs_course layout: the LinearLayout
 * root plus twenty-three descendants, among them an AppBarLayout with a CollapsingToolbarLayout,
 * three CardViews, a RecyclerView inside a SmartRefreshLayout and a set of header and title
 * TextViews. Both inflate overloads build the view tree and pass it to bind, and a caller that
 * already has the tree can call bind directly. bind resolves every id in a fixed order and reaches
 * the private constructor only after all lookups succeed, so no instance ever holds a null field.
 * The first id that finds nothing ends the search with a NullPointerException naming that
 * resource.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sellelio.course.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityDetailJobsCourseBinding implements ViewBinding {
    /**
     * Layout root, kept private and exposed only through getRoot; bind casts the view it receives
     * to LinearLayout to fill it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ConstraintLayout clNav;

    @NonNull
    public final CardView cvL1;

    @NonNull
    public final CardView cvL2;

    @NonNull
    public final CardView cvL3;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout llTotal;

    @NonNull
    public final RecyclerView rvList;

    @NonNull
    public final SmartRefreshLayout smartRefresh;

    @NonNull
    public final TextView t1;

    @NonNull
    public final TextView t2;

    @NonNull
    public final TextView t3;

    @NonNull
    public final TextView t4;

    @NonNull
    public final FrameLayout toolbar;

    @NonNull
    public final CollapsingToolbarLayout toolbarLayout;

    @NonNull
    public final TextView tvHeadAnalysis;

    @NonNull
    public final TextView tvHeadTime;

    @NonNull
    public final TextView tvHeadTitle;

    @NonNull
    public final TextView tvOneKeyDeal;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTitleCenter;

    @NonNull
    public final TextView tvTitleLeft;

    @NonNull
    public final TextView tvTitleRight;

    /**
     * Private, so instances come only from bind, which has already checked every argument against
     * null; the body just stores each reference in its matching final field.
     */
    private ActivityDetailJobsCourseBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull ConstraintLayout clNav, @NonNull CardView cvL1, @NonNull CardView cvL2,
            @NonNull CardView cvL3, @NonNull ImageView ivBack, @NonNull LinearLayout llTotal,
            @NonNull RecyclerView rvList, @NonNull SmartRefreshLayout smartRefresh, @NonNull TextView t1,
            @NonNull TextView t2, @NonNull TextView t3, @NonNull TextView t4, @NonNull FrameLayout toolbar,
            @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull TextView tvHeadAnalysis,
            @NonNull TextView tvHeadTime, @NonNull TextView tvHeadTitle, @NonNull TextView tvOneKeyDeal,
            @NonNull TextView tvTitle, @NonNull TextView tvTitleCenter, @NonNull TextView tvTitleLeft,
            @NonNull TextView tvTitleRight) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.clNav = clNav;
        this.cvL1 = cvL1;
        this.cvL2 = cvL2;
        this.cvL3 = cvL3;
        this.ivBack = ivBack;
        this.llTotal = llTotal;
        this.rvList = rvList;
        this.smartRefresh = smartRefresh;
        this.t1 = t1;
        this.t2 = t2;
        this.t3 = t3;
        this.t4 = t4;
        this.toolbar = toolbar;
        this.toolbarLayout = toolbarLayout;
        this.tvHeadAnalysis = tvHeadAnalysis;
        this.tvHeadTime = tvHeadTime;
        this.tvHeadTitle = tvHeadTitle;
        this.tvOneKeyDeal = tvOneKeyDeal;
        this.tvTitle = tvTitle;
        this.tvTitleCenter = tvTitleCenter;
        this.tvTitleLeft = tvTitleLeft;
        this.tvTitleRight = tvTitleRight;
    }

    /**
     * Narrows the View return type of the ViewBinding interface to LinearLayout and hands back the
     * same root object on every call.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout parameters from a
     * container.
     */
    @NonNull
    public static ActivityDetailJobsCourseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDetailJobsCourseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given to the inflater only so the root's layout parameters are built for
        // that container type; attaching is left to the explicit addView below.
        View root = inflater.inflate(R.layout.activity_detail_jobs_course, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // with no check.
        if (attachToParent) {
            parent.addView(root);
        }
        // Attaching happens before bind, so if a required view is missing, the exception is thrown
        // while the root is already added to parent.
        return bind(root);
    }

    /**
     * findViewById searches rootView itself and all of its descendants, returning the first view
     * with each id; rootView must be a LinearLayout, since it is cast to one when the binding is
     * built.
     */
    @NonNull
    public static ActivityDetailJobsCourseBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // A normal exit from this labeled block happens only through break, because the success
        // path returns inside it; everything after the block is therefore the error path.
        missingId: {
            // id is set before each lookup so that after a break it holds the id that failed; for
            // example, if cv_l1 and cv_l3 are both absent, the sequence stops at cv_l1 and only
            // that name is reported.
            id = R.id.app_bar;
            // findViewById is generic, so its result is cast to the declared type on assignment; a
            // view of another class under app_bar would raise ClassCastException rather than reach
            // the break.
            AppBarLayout appBar = rootView.findViewById(id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.cl_nav;
            ConstraintLayout clNav = rootView.findViewById(id);
            if (clNav == null) {
                break missingId;
            }

            id = R.id.cv_l1;
            CardView cvL1 = rootView.findViewById(id);
            if (cvL1 == null) {
                break missingId;
            }

            id = R.id.cv_l2;
            CardView cvL2 = rootView.findViewById(id);
            if (cvL2 == null) {
                break missingId;
            }

            id = R.id.cv_l3;
            CardView cvL3 = rootView.findViewById(id);
            if (cvL3 == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ll_total;
            LinearLayout llTotal = rootView.findViewById(id);
            if (llTotal == null) {
                break missingId;
            }

            id = R.id.rv_list;
            RecyclerView rvList = rootView.findViewById(id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.smart_refresh;
            SmartRefreshLayout smartRefresh = rootView.findViewById(id);
            if (smartRefresh == null) {
                break missingId;
            }

            id = R.id.t1;
            TextView t1 = rootView.findViewById(id);
            if (t1 == null) {
                break missingId;
            }

            id = R.id.t2;
            TextView t2 = rootView.findViewById(id);
            if (t2 == null) {
                break missingId;
            }

            id = R.id.t3;
            TextView t3 = rootView.findViewById(id);
            if (t3 == null) {
                break missingId;
            }

            id = R.id.t4;
            TextView t4 = rootView.findViewById(id);
            if (t4 == null) {
                break missingId;
            }

            id = R.id.toolbar;
            FrameLayout toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_layout;
            CollapsingToolbarLayout toolbarLayout = rootView.findViewById(id);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = R.id.tv_head_analysis;
            TextView tvHeadAnalysis = rootView.findViewById(id);
            if (tvHeadAnalysis == null) {
                break missingId;
            }

            id = R.id.tv_head_time;
            TextView tvHeadTime = rootView.findViewById(id);
            if (tvHeadTime == null) {
                break missingId;
            }

            id = R.id.tv_head_title;
            TextView tvHeadTitle = rootView.findViewById(id);
            if (tvHeadTitle == null) {
                break missingId;
            }

            id = R.id.tv_one_key_deal;
            TextView tvOneKeyDeal = rootView.findViewById(id);
            if (tvOneKeyDeal == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_title_center;
            TextView tvTitleCenter = rootView.findViewById(id);
            if (tvTitleCenter == null) {
                break missingId;
            }

            id = R.id.tv_title_left;
            TextView tvTitleLeft = rootView.findViewById(id);
            if (tvTitleLeft == null) {
                break missingId;
            }

            id = R.id.tv_title_right;
            TextView tvTitleRight = rootView.findViewById(id);
            if (tvTitleRight == null) {
                break missingId;
            }

            // Reached only once all twenty-three lookups have found a view; the cast of rootView
            // happens here, after them.
            return new ActivityDetailJobsCourseBinding((LinearLayout) rootView, appBar, clNav, cvL1, cvL2,
                    cvL3, ivBack, llTotal, rvList, smartRefresh, t1, t2, t3, t4, toolbar, toolbarLayout,
                    tvHeadAnalysis, tvHeadTime, tvHeadTitle, tvOneKeyDeal, tvTitle, tvTitleCenter,
                    tvTitleLeft, tvTitleRight);
        }
        // getResourceName turns the numeric id into its full resource name, ending in id/ and the
        // entry such as cv_l1, for the message; the String named missingId does not clash with the
        // label, because labels and variables live in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception leaves bind, so no partly filled binding is ever returned to the caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
