/*
 * Gives typed access to the views of the activity_v2_student_homwork layout. Its root is a
 * ConstraintLayout holding a second ConstraintLayout, a RecyclerView, a SmartRefreshLayout, a
 * CommonToolbar, and left and right image and text views. The inflate methods build the hierarchy
 * and delegate to bind, which requires all eight ids and builds the instance only when every
 * lookup succeeds.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellelio.common.views.CommonToolbar;
import com.sellelio.course.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityV2StudentHomworkBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivLeft;

    @NonNull
    public final ImageView ivRight;

    @NonNull
    public final ConstraintLayout ll;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout smartRefresh;

    @NonNull
    public final CommonToolbar toolbar;

    @NonNull
    public final TextView tvLeft;

    @NonNull
    public final TextView tvRight;

    /**
     * Private, so the non-null guarantee rests on bind's checks; code inside this class must not
     * call it with unchecked views.
     */
    private ActivityV2StudentHomworkBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivLeft, @NonNull ImageView ivRight, @NonNull ConstraintLayout ll,
            @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout smartRefresh,
            @NonNull CommonToolbar toolbar, @NonNull TextView tvLeft, @NonNull TextView tvRight) {
        this.rootView = rootView;
        this.ivLeft = ivLeft;
        this.ivRight = ivRight;
        this.ll = ll;
        this.recyclerView = recyclerView;
        this.smartRefresh = smartRefresh;
        this.toolbar = toolbar;
        this.tvLeft = tvLeft;
        this.tvRight = tvRight;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityV2StudentHomworkBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): a detached root with no parent layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityV2StudentHomworkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the return value equal to the layout's own root, which
        // bind casts to ConstraintLayout. Attaching afterwards needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_v2_student_homwork, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityV2StudentHomworkBinding bind(@NonNull View rootView) {
        // The id being looked up is kept so a missing view can be reported by name.
        int id;
        // Lookups run in field order, and a null result jumps past the constructor to the
        // exception.
        missingId: {
            id = R.id.iv_left;
            ImageView ivLeft = rootView.findViewById(id);
            if (ivLeft == null) {
                break missingId;
            }

            id = R.id.iv_right;
            ImageView ivRight = rootView.findViewById(id);
            if (ivRight == null) {
                break missingId;
            }

            id = R.id.ll;
            // A separate ConstraintLayout from rootView, found by its own id like the other
            // children.
            ConstraintLayout ll = rootView.findViewById(id);
            if (ll == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.smart_refresh;
            SmartRefreshLayout smartRefresh = rootView.findViewById(id);
            if (smartRefresh == null) {
                break missingId;
            }

            id = R.id.toolbar;
            CommonToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_left;
            TextView tvLeft = rootView.findViewById(id);
            if (tvLeft == null) {
                break missingId;
            }

            // Looked up as R.id.tvRight, in camel case, whereas the left text uses R.id.tv_left;
            // the layout must declare these exact names.
            id = R.id.tvRight;
            TextView tvRight = rootView.findViewById(id);
            if (tvRight == null) {
                break missingId;
            }

            // Reached only after all eight checks pass, and the root passed in must be a
            // ConstraintLayout.
            return new ActivityV2StudentHomworkBinding((ConstraintLayout) rootView, ivLeft, ivRight,
                    ll, recyclerView, smartRefresh, toolbar, tvLeft, tvRight);
        }
        // Example: with tv_left absent, ivLeft through toolbar are found and id is R.id.tv_left at
        // the break. The message ends with that id's resource name, and tvRight is never looked
        // up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
