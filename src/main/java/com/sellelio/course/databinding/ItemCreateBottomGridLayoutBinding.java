/*
 * Wraps item_create_bottom_grid_layout, whose binding exposes no child views, only its
 * ConstraintLayout root. inflate builds the view and passes it to bind, which checks for null and
 * casts without looking anything up by ID.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;

public final class ItemCreateBottomGridLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ItemCreateBottomGridLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateBottomGridLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateBottomGridLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attach false means the ConstraintLayout root, not the parent, is returned and cast
    // in bind.
    View root = inflater.inflate(R.layout.item_create_bottom_grid_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateBottomGridLayoutBinding bind(@NonNull View rootView) {
    // With no child views to resolve, the only check is on the root itself. A null rootView raises
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root element must be a ConstraintLayout, or this cast throws
    // ClassCastException.
    return new ItemCreateBottomGridLayoutBinding((ConstraintLayout) rootView);
  }
}
