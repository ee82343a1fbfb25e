/*
 * Binds the fragment_ques_report layout: a FrameLayout root with a CardView, left and right
 * ImageView and TextView pairs, and a RecyclerView. Both inflate paths end in bind, which checks
 * the six ids in order. It returns an instance only if all are present, and otherwise throws with
 * the first missing id's resource name.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;

public final class FragmentQuesReportBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView head;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final RecyclerView rvQuesReport;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvRight;

  /**
   * Private; instances come only from bind, so the six public fields are never null.
   */
  private FragmentQuesReportBinding(@NonNull FrameLayout rootView, @NonNull CardView head,
      @NonNull ImageView ivLeft, @NonNull ImageView ivRight, @NonNull RecyclerView rvQuesReport,
      @NonNull TextView tvLeft, @NonNull TextView tvRight) {
    this.rootView = rootView;
    this.head = head;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.rvQuesReport = rvQuesReport;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuesReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is detached and has no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuesReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false yields layout parameters from the parent, while the
    // returned view is still the FrameLayout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_ques_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuesReportBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // The first failed lookup breaks out, and later ids are not searched.
    missingId: {
      id = R.id.head;
      CardView head = rootView.findViewById(id);
      if (head == null) {
        break missingId;
      }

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

      id = R.id.rvQuesReport;
      RecyclerView rvQuesReport = rootView.findViewById(id);
      if (rvQuesReport == null) {
        break missingId;
      }

      // Uses R.id.tv_left, the same constant as other layouts in this module that declare tv_left;
      // the search is limited to this hierarchy.
      id = R.id.tv_left;
      TextView tvLeft = rootView.findViewById(id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_right;
      // Here the right text id is tv_right, in snake case, unlike the tvRight id used for the
      // student homework layout.
      TextView tvRight = rootView.findViewById(id);
      if (tvRight == null) {
        break missingId;
      }

      // The cast requires the root passed in to be a FrameLayout.
      return new FragmentQuesReportBinding((FrameLayout) rootView, head, ivLeft, ivRight,
          rvQuesReport, tvLeft, tvRight);
    }
    // For example, when only rvQuesReport is missing, head and both image views are found first.
    // The break leaves id as R.id.rvQuesReport, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
