/*
 * Binds item_course_teacher_layout, a hierarchy rooted in a BlueHeadFrameLayout that contains a
 * CommonToolbar, three LinearLayout views, a SmartRefreshLayout and a RecyclerView. Both inflate
 * overloads build the views and pass the root to bind. bind resolves the six children by ID in a
 * fixed order and only then constructs the holder. A caller that already has the root view can
 * call bind directly and gets the same checks.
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

public final class ItemCourseTeacherLayoutBinding implements ViewBinding {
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

  private ItemCourseTeacherLayoutBinding(@NonNull BlueHeadFrameLayout rootView,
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
  public static ItemCourseTeacherLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseTeacherLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params, so the view returned is the BlueHeadFrameLayout root
    // that bind casts.
    View root = inflater.inflate(R.layout.item_course_teacher_layout, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseTeacherLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    // The first absent ID in this sequence is the one reported. For example, if both rv_course and
    // toolbar are missing, the message names rv_course.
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
      // The layout must declare rf_layout as a SmartRefreshLayout or a subclass, or the assignment
      // throws ClassCastException.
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
      // Same type rule for toolbar: the view under this ID must be a CommonToolbar from
      // com.sellelio.common.views.
      CommonToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires the root element to be a BlueHeadFrameLayout from com.sellelio.common.component.
      // Replacing it in the XML with a plain FrameLayout would break this cast.
      return new ItemCourseTeacherLayoutBinding((BlueHeadFrameLayout) rootView, c1, c2, c3,
          rfLayout, rvCourse, toolbar);
    }
    // Resolves the ID left set by the failing lookup to its full resource name so the exception
    // points at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
