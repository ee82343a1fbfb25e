/*
 * Binds the activity_new_teacher_course_detail layout, typing its root as ConstraintLayout and
 * exposing eleven descendants, among them an AppBarLayout with a CollapsingToolbarLayout, a
 * CommonConfirmButton, three ImageViews, two FrameLayouts and a RecyclerView within a
 * SmartRefreshLayout. The inflate overloads produce the tree and delegate to bind, which looks up
 * the ids one after another and builds the binding only when none is missing. The first absent id
 * aborts with a NullPointerException carrying its resource name, so every instance has all eleven
 * views.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sellelio.common.views.button.CommonConfirmButton;
import com.sellelio.course.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityNewTeacherCourseDetailBinding implements ViewBinding {
    /**
     * Private root handed out by getRoot; unlike the other fields it is not looked up by id but is
     * the view given to bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final CommonConfirmButton btnCommit;

    @NonNull
    public final ImageView ivAdd;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivSetting;

    @NonNull
    public final FrameLayout l2;

    @NonNull
    public final RecyclerView rvWaitList;

    @NonNull
    public final SmartRefreshLayout smartRefresh;

    @NonNull
    public final CollapsingToolbarLayout toolbarLayout;

    @NonNull
    public final FrameLayout top;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind constructs instances, after every lookup has succeeded, so each final field here
     * is non-null.
     */
    private ActivityNewTeacherCourseDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppBarLayout appBar, @NonNull CommonConfirmButton btnCommit,
            @NonNull ImageView ivAdd, @NonNull ImageView ivBack, @NonNull ImageView ivSetting,
            @NonNull FrameLayout l2, @NonNull RecyclerView rvWaitList,
            @NonNull SmartRefreshLayout smartRefresh, @NonNull CollapsingToolbarLayout toolbarLayout,
            @NonNull FrameLayout top, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnCommit = btnCommit;
        this.ivAdd = ivAdd;
        this.ivBack = ivBack;
        this.ivSetting = ivSetting;
        this.l2 = l2;
        this.rvWaitList = rvWaitList;
        this.smartRefresh = smartRefresh;
        this.toolbarLayout = toolbarLayout;
        this.top = top;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the stored ConstraintLayout, narrowing the View return type declared by
        // ViewBinding.
        return rootView;
    }

    @NonNull
    public static ActivityNewTeacherCourseDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the root gets no container layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNewTeacherCourseDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given only for building layout parameters, with attaching disabled; the
        // attach, if requested, follows as a separate step.
        View root = inflater.inflate(R.layout.activity_new_teacher_course_detail, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it directly
        // and before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves each id under rootView, which findViewById also matches itself; rootView must be a
     * ConstraintLayout for the cast at the end.
     */
    @NonNull
    public static ActivityNewTeacherCourseDetailBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // The success path returns inside this labeled block, so falling out of it happens only
        // through a break and always leads to the exception below.
        missingId: {
            // id is set before each search so that a break leaves it pointing at the missing view;
            // if iv_setting were absent, app_bar through iv_back would be found and the error
            // would name iv_setting.
            id = R.id.app_bar;
            AppBarLayout appBar = rootView.findViewById(id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.btn_commit;
            // btn_commit is typed as CommonConfirmButton; the generic findViewById casts on
            // assignment, so a view of another class here throws ClassCastException instead of
            // breaking.
            CommonConfirmButton btnCommit = rootView.findViewById(id);
            if (btnCommit == null) {
                break missingId;
            }

            id = R.id.iv_add;
            ImageView ivAdd = rootView.findViewById(id);
            if (ivAdd == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_setting;
            ImageView ivSetting = rootView.findViewById(id);
            if (ivSetting == null) {
                break missingId;
            }

            id = R.id.l2;
            FrameLayout l2 = rootView.findViewById(id);
            if (l2 == null) {
                break missingId;
            }

            id = R.id.rv_wait_list;
            RecyclerView rvWaitList = rootView.findViewById(id);
            if (rvWaitList == null) {
                break missingId;
            }

            id = R.id.smart_refresh;
            SmartRefreshLayout smartRefresh = rootView.findViewById(id);
            if (smartRefresh == null) {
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

            // Reached only when all eleven lookups found a view; the cast of rootView to
            // ConstraintLayout happens here.
            return new ActivityNewTeacherCourseDetailBinding((ConstraintLayout) rootView, appBar,
                    btnCommit, ivAdd, ivBack, ivSetting, l2, rvWaitList, smartRefresh, toolbarLayout,
                    top, tvTitle);
        }
        // getResourceName gives the readable resource name of the failing id for the message, and
        // throwing ensures that no partly filled binding is returned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
