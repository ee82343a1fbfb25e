/*
 * Binds the activity_list_of_common_jobs layout: a LinearLayout root and fourteen descendant
 * views, including a TopSearchView, three CardViews, an ImageView, a RecyclerView inside a
 * SmartRefreshLayout and several title TextViews. Its members form a chain: an inflate overload
 * creates the tree, bind resolves each id in declaration order, and the private constructor stores
 * the results. A single missing id stops the chain with a NullPointerException carrying that id's
 * resource name, so callers never receive a binding with a null field. The object keeps only these
 * final references and no other state.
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

import com.sellelio.base.view.TopSearchView;
import com.sellelio.course.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityListOfCommonJobsBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot; bind casts its argument to LinearLayout to fill
     * this field.
     */
    @NonNull
    private final LinearLayout rootView;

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
    public final RecyclerView rvList;

    @NonNull
    public final TopSearchView searchBody;

    @NonNull
    public final SmartRefreshLayout smartRefresh;

    @NonNull
    public final FrameLayout toolbar;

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
     * Reachable only from bind, which passes views it has already found, so none of the fourteen
     * fields can be null.
     */
    private ActivityListOfCommonJobsBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout clNav, @NonNull CardView cvL1, @NonNull CardView cvL2,
            @NonNull CardView cvL3, @NonNull ImageView ivBack, @NonNull RecyclerView rvList,
            @NonNull TopSearchView searchBody, @NonNull SmartRefreshLayout smartRefresh,
            @NonNull FrameLayout toolbar, @NonNull TextView tvOneKeyDeal, @NonNull TextView tvTitle,
            @NonNull TextView tvTitleCenter, @NonNull TextView tvTitleLeft,
            @NonNull TextView tvTitleRight) {
        this.rootView = rootView;
        this.clNav = clNav;
        this.cvL1 = cvL1;
        this.cvL2 = cvL2;
        this.cvL3 = cvL3;
        this.ivBack = ivBack;
        this.rvList = rvList;
        this.searchBody = searchBody;
        this.smartRefresh = smartRefresh;
        this.toolbar = toolbar;
        this.tvOneKeyDeal = tvOneKeyDeal;
        this.tvTitle = tvTitle;
        this.tvTitleCenter = tvTitleCenter;
        this.tvTitleLeft = tvTitleLeft;
        this.tvTitleRight = tvTitleRight;
    }

    /**
     * Returns the stored root typed as LinearLayout, narrowing the View return type declared by
     * ViewBinding.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityListOfCommonJobsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so the root is not attached and gets no
        // container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityListOfCommonJobsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always false here so the inflater uses parent only for layout parameters;
        // the optional attach is done separately below.
        View root = inflater.inflate(R.layout.activity_list_of_common_jobs, parent, false);
        // A true attachToParent with a null parent fails on this addView call, so callers must
        // pass a parent whenever they ask to attach.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches rootView and its whole subtree for each id in turn; rootView must itself be a
     * LinearLayout for the final cast to succeed.
     */
    @NonNull
    public static ActivityListOfCommonJobsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // Success returns from inside this labeled block, so control only leaves it through a
        // break, landing on the error code below.
        missingId: {
            // id is updated ahead of every lookup, so after a break it names the view that failed;
            // if search_body were missing, the seven views before it would be found and the
            // message would name search_body.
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

            id = R.id.rv_list;
            RecyclerView rvList = rootView.findViewById(id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.search_body;
            // search_body is typed as TopSearchView; findViewById casts its result on assignment,
            // so a different view class under this id throws ClassCastException.
            TopSearchView searchBody = rootView.findViewById(id);
            if (searchBody == null) {
                break missingId;
            }

            id = R.id.smart_refresh;
            SmartRefreshLayout smartRefresh = rootView.findViewById(id);
            if (smartRefresh == null) {
                break missingId;
            }

            id = R.id.toolbar;
            FrameLayout toolbar = rootView.findViewById(id);
            if (toolbar == null) {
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

            // Runs only when all fourteen lookups succeeded; rootView is cast to LinearLayout at
            // this point.
            return new ActivityListOfCommonJobsBinding((LinearLayout) rootView, clNav, cvL1, cvL2,
                    cvL3, ivBack, rvList, searchBody, smartRefresh, toolbar, tvOneKeyDeal, tvTitle,
                    tvTitleCenter, tvTitleLeft, tvTitleRight);
        }
        // getResourceName converts the failing numeric id into its full resource name for the
        // exception message, and the NullPointerException leaves bind with no binding built.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
