/*
 * Binds the views of R.layout.white_pan_board2: a DrawPenView, a DrawTextLayout and two ImageViews
 * under a FrameLayout root. inflate creates the hierarchy and calls bind, which resolves each
 * child by id and builds the binding only when all four are present. flView is not looked up at
 * all; it is the root itself, so flView and getRoot return the same object.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.naoxiang.wp.wblib.widget.DrawPenView;
import com.naoxiang.wp.wblib.widget.DrawTextLayout;
import com.sellelio.course.R;

public final class WhitePanBoard2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DrawPenView dbView;

  @NonNull
  public final DrawTextLayout dtView;

  /**
   * Set in bind from the root view, not from an id lookup, so it always equals rootView.
   */
  @NonNull
  public final FrameLayout flView;

  @NonNull
  public final ImageView ivNextRight;

  @NonNull
  public final ImageView ivPreviousLeft;

  private WhitePanBoard2Binding(@NonNull FrameLayout rootView, @NonNull DrawPenView dbView,
      @NonNull DrawTextLayout dtView, @NonNull FrameLayout flView, @NonNull ImageView ivNextRight,
      @NonNull ImageView ivPreviousLeft) {
    this.rootView = rootView;
    this.dbView = dbView;
    this.dtView = dtView;
    this.flView = flView;
    this.ivNextRight = ivNextRight;
    this.ivPreviousLeft = ivPreviousLeft;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhitePanBoard2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhitePanBoard2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the view is added through addView only when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.white_pan_board2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhitePanBoard2Binding bind(@NonNull View rootView) {
    // Each lookup breaks out to the shared "missing view" error with the failing id.
    int id;
    missingId: {
      id = R.id.db_view;
      DrawPenView dbView = rootView.findViewById(id);
      if (dbView == null) {
        break missingId;
      }

      id = R.id.dt_view;
      DrawTextLayout dtView = rootView.findViewById(id);
      if (dtView == null) {
        break missingId;
      }

      // Has no null check because the root is never null here; a root that is not a FrameLayout
      // fails with ClassCastException before the two ImageView lookups run.
      FrameLayout flView = (FrameLayout) rootView;

      id = R.id.iv_next_right;
      ImageView ivNextRight = rootView.findViewById(id);
      if (ivNextRight == null) {
        break missingId;
      }

      id = R.id.iv_previous_left;
      ImageView ivPreviousLeft = rootView.findViewById(id);
      if (ivPreviousLeft == null) {
        break missingId;
      }

      return new WhitePanBoard2Binding((FrameLayout) rootView, dbView, dtView, flView, ivNextRight,
          ivPreviousLeft);
    }
    // Names the id that failed, for example dt_view when the DrawTextLayout is absent even though
    // db_view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
