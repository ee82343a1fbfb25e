/*
 * Wraps the activity_teacher_course_intro layout, a LinearLayout root holding an
 * ExpandableListView and a CommonToolbar, in a binding object. Both inflate overloads end in bind,
 * which checks the two views in order. If either lookup returns null, it throws with that view's
 * resource name.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellelio.common.views.CommonToolbar;
import com.sellelio.course.R;

public final class ActivityTeacherCourseIntroBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ExpandableListView expandableListView;

    @NonNull
    public final CommonToolbar toolbar;

    private ActivityTeacherCourseIntroBinding(@NonNull LinearLayout rootView,
            @NonNull ExpandableListView expandableListView, @NonNull CommonToolbar toolbar) {
        // The fields are final and assigned only here, so a binding always points at the views of
        // the single hierarchy it was built from.
        this.rootView = rootView;
        this.expandableListView = expandableListView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTeacherCourseIntroBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, giving a detached root with no parent layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTeacherCourseIntroBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that the attach step below is explicit; with attachToParent true,
        // parent must be non-null.
        View root = inflater.inflate(R.layout.activity_teacher_course_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTeacherCourseIntroBinding bind(@NonNull View rootView) {
        // The id being looked up is kept so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.expandableListView;
            // Lookup order matters only for the error message: if neither view exists,
            // expandableListView is the one named.
            ExpandableListView expandableListView = rootView.findViewById(id);
            if (expandableListView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            CommonToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // Requires the root of the hierarchy passed in to be a LinearLayout, or the cast
            // throws ClassCastException.
            return new ActivityTeacherCourseIntroBinding((LinearLayout) rootView, expandableListView,
                    toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
