/*
 * Binds the activity_do_submit layout: a LinearLayout root holding TextViews with ids btn1 and
 * btn2, a CommonToolbar, and six more TextViews whose ids are tv_title, tv_subject_name, tv_count,
 * tv_start_time, tv_end_time and tv_enter. The inflate overloads create the tree and defer to
 * bind, which resolves the nine ids in order and constructs the binding only when each one is
 * found. Otherwise bind throws a NullPointerException naming the first id that was missing.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellelio.common.views.CommonToolbar;
import com.sellelio.course.R;

public final class ActivityDoSubmitBinding implements ViewBinding {
    /**
     * Private root returned by getRoot; bind requires it to be a LinearLayout because of the cast
     * it applies.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btn1;

    @NonNull
    public final TextView btn2;

    @NonNull
    public final CommonToolbar toolbar;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvEndTime;

    @NonNull
    public final TextView tvEnter;

    @NonNull
    public final TextView tvStartTime;

    @NonNull
    public final TextView tvSubjectName;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this, after confirming that each view exists, so every field is non-null
     * once the object is built.
     */
    private ActivityDoSubmitBinding(@NonNull LinearLayout rootView, @NonNull TextView btn1,
            @NonNull TextView btn2, @NonNull CommonToolbar toolbar, @NonNull TextView tvCount,
            @NonNull TextView tvEndTime, @NonNull TextView tvEnter, @NonNull TextView tvStartTime,
            @NonNull TextView tvSubjectName, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btn1 = btn1;
        this.btn2 = btn2;
        this.toolbar = toolbar;
        this.tvCount = tvCount;
        this.tvEndTime = tvEndTime;
        this.tvEnter = tvEnter;
        this.tvStartTime = tvStartTime;
        this.tvSubjectName = tvSubjectName;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDoSubmitBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is supplied, so no container layout parameters are applied and the root is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDoSubmitBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets the inflater use parent only to build layout parameters; with
        // attachToParent true, parent must be non-null for the addView that follows.
        View root = inflater.inflate(R.layout.activity_do_submit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the views in a fixed sequence under rootView, which findViewById also checks itself
     * before its children.
     */
    @NonNull
    public static ActivityDoSubmitBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            // Each step records the id before searching, so a break leaves id on the view that was
            // not found; if only btn2 is missing, btn1 is found, id becomes R.id.btn2 and the
            // message names btn2.
            id = R.id.btn1;
            TextView btn1 = rootView.findViewById(id);
            if (btn1 == null) {
                break missingId;
            }

            id = R.id.btn2;
            TextView btn2 = rootView.findViewById(id);
            if (btn2 == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // toolbar is typed as CommonToolbar; a view of another class with this id would make
            // the implicit cast throw ClassCastException.
            CommonToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_count;
            TextView tvCount = rootView.findViewById(id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tv_end_time;
            TextView tvEndTime = rootView.findViewById(id);
            if (tvEndTime == null) {
                break missingId;
            }

            id = R.id.tv_enter;
            TextView tvEnter = rootView.findViewById(id);
            if (tvEnter == null) {
                break missingId;
            }

            id = R.id.tv_start_time;
            TextView tvStartTime = rootView.findViewById(id);
            if (tvStartTime == null) {
                break missingId;
            }

            id = R.id.tv_subject_name;
            TextView tvSubjectName = rootView.findViewById(id);
            if (tvSubjectName == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            return new ActivityDoSubmitBinding((LinearLayout) rootView, btn1, btn2, toolbar, tvCount,
                    tvEndTime, tvEnter, tvStartTime, tvSubjectName, tvTitle);
        }
        // Reached only by break; the resource name makes the error readable instead of showing a
        // bare integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
