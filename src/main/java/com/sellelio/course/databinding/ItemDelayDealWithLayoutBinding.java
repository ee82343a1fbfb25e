/*
 * Wraps item_delay_deal_with_layout. The layout has no bound children, so the holder carries only
 * the ConstraintLayout root. Inflating and binding both end in bind, which validates the root and
 * casts it.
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

public final class ItemDelayDealWithLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ItemDelayDealWithLayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDelayDealWithLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDelayDealWithLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching at inflate time makes the returned view the layout's root. It is added to the
    // parent afterwards only when requested.
    View root = inflater.inflate(R.layout.item_delay_deal_with_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDelayDealWithLayoutBinding bind(@NonNull View rootView) {
    // There are no IDs to look up, so this null check is the whole validation. The exception
    // message is the literal text rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the inflated root is not a ConstraintLayout.
    return new ItemDelayDealWithLayoutBinding((ConstraintLayout) rootView);
  }
}
