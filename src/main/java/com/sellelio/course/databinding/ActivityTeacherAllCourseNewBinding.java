/*
 * Binds the activity_teacher_all_course_new layout, whose root is a BlueHeadFrameLayout, to typed
 * fields for three LinearLayouts, a SmartRefreshLayout, a RecyclerView and a CommonToolbar.
 * Inflation funnels into bind, which resolves ids in a fixed order and constructs the binding only
 * when all six views are found.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellelio.common.component.BlueHeadFrameLayout;
import com.sellelio.common.views.CommonToolbar;
import com.sellelio.course.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityTeacherAllCourseNewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the same view that was handed to bind.
   */
  @NonNull
  private final BlueHeadFrameLayout rootView;

  @NonNull
  public final LinearLayout c1;

  @NonNull
  public final LinearLayout c2;

  @NonNull
  public final LinearLayout c3;

  @NonNull
  public final SmartRefreshLayout rfLayout;

  @NonNull
  public final RecyclerView rvCourse;

  @NonNull
  public final CommonToolbar toolbar;

  /**
   * Only bind calls this, after each argument has been checked against null.
   */
  private ActivityTeacherAllCourseNewBinding(@NonNull BlueHeadFrameLayout rootView,
      @NonNull LinearLayout c1, @NonNull LinearLayout c2, @NonNull LinearLayout c3,
      @NonNull SmartRefreshLayout rfLayout, @NonNull RecyclerView rvCourse,
      @NonNull CommonToolbar toolbar) {
    this.rootView = rootView;
    this.c1 = c1;
    this.c2 = c2;
    this.c3 = c3;
    this.rfLayout = rfLayout;
    this.rvCourse = rvCourse;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public BlueHeadFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeacherAllCourseNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent. The result is detached and must be added to a
    // window or container by the caller, for example through setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeacherAllCourseNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the inflater build layout parameters for the
    // root from the parent's type, and the explicit addView afterwards does the attaching. A null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_teacher_all_course_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeacherAllCourseNewBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // Each break leaves this block with id holding the lookup that failed, skipping the
    // constructor call and falling through to the exception.
    missingId: {
      id = R.id.c1;
      LinearLayout c1 = rootView.findViewById(id);
      if (c1 == null) {
        break missingId;
      }

      id = R.id.c2;
      LinearLayout c2 = rootView.findViewById(id);
      if (c2 == null) {
        break missingId;
      }

      id = R.id.c3;
      LinearLayout c3 = rootView.findViewById(id);
      if (c3 == null) {
        break missingId;
      }

      id = R.id.rf_layout;
      // The variable's type fixes the return type of the generic findViewById. A view with this id
      // but of another class therefore fails with ClassCastException rather than at the null
      // check.
      SmartRefreshLayout rfLayout = rootView.findViewById(id);
      if (rfLayout == null) {
        break missingId;
      }

      id = R.id.rv_course;
      RecyclerView rvCourse = rootView.findViewById(id);
      if (rvCourse == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CommonToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a BlueHeadFrameLayout throws ClassCastException at this cast.
      return new ActivityTeacherAllCourseNewBinding((BlueHeadFrameLayout) rootView, c1, c2, c3,
          rfLayout, rvCourse, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
