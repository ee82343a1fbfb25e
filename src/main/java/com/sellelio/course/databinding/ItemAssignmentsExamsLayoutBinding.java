/*
 * Holds direct references to the fourteen child views of the item_assignments_exams_layout
 * resource, which has a FrameLayout root. Inflating and binding share one path: each inflate
 * overload builds the hierarchy and calls bind. bind looks up every child by ID in a fixed order
 * and constructs the binding only once all lookups succeed. The fields are final and set once, so
 * each binding stays tied to the single root it was created from.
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
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;

public final class ItemAssignmentsExamsLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivIcRight;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final View l1;

  @NonNull
  public final View l2;

  @NonNull
  public final View l3;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final TextView t1;

  @NonNull
  public final TextView tvCenter;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvStatus;

  private ItemAssignmentsExamsLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivIcRight, @NonNull ImageView ivLeft, @NonNull ImageView ivMore,
      @NonNull View l1, @NonNull View l2, @NonNull View l3, @NonNull LinearLayout llBottom,
      @NonNull TextView t1, @NonNull TextView tvCenter, @NonNull TextView tvEndTime,
      @NonNull TextView tvLeft, @NonNull TextView tvName, @NonNull TextView tvRight,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivIcRight = ivIcRight;
    this.ivLeft = ivLeft;
    this.ivMore = ivMore;
    this.l1 = l1;
    this.l2 = l2;
    this.l3 = l3;
    this.llBottom = llBottom;
    this.t1 = t1;
    this.tvCenter = tvCenter;
    this.tvEndTime = tvEndTime;
    this.tvLeft = tvLeft;
    this.tvName = tvName;
    this.tvRight = tvRight;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAssignmentsExamsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAssignmentsExamsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching yields the layout's own FrameLayout root,
    // which bind needs for its cast. The attach step is done by hand just below.
    View root = inflater.inflate(R.layout.item_assignments_exams_layout, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssignmentsExamsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    // Lookup order decides which ID is reported. If both tv_name and tv_status are absent, the
    // block breaks at tv_name, and tv_status is never checked.
    missingId: {
      id = R.id.iv_ic_right;
      ImageView ivIcRight = rootView.findViewById(id);
      if (ivIcRight == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = rootView.findViewById(id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.l1;
      // This lookup and the next two are typed as plain View, so any widget class under these IDs
      // is accepted and only presence is checked.
      View l1 = rootView.findViewById(id);
      if (l1 == null) {
        break missingId;
      }

      id = R.id.l2;
      View l2 = rootView.findViewById(id);
      if (l2 == null) {
        break missingId;
      }

      id = R.id.l3;
      View l3 = rootView.findViewById(id);
      if (l3 == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      // findViewById returns whichever view owns the ID. Assigning it to LinearLayout throws
      // ClassCastException if the layout declares another class under ll_bottom.
      LinearLayout llBottom = rootView.findViewById(id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.t1;
      TextView t1 = rootView.findViewById(id);
      if (t1 == null) {
        break missingId;
      }

      id = R.id.tv_center;
      TextView tvCenter = rootView.findViewById(id);
      if (tvCenter == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = rootView.findViewById(id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_left;
      TextView tvLeft = rootView.findViewById(id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = rootView.findViewById(id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      // Requires the inflated root to be a FrameLayout. A different root element in the XML makes
      // this cast throw.
      return new ItemAssignmentsExamsLayoutBinding((FrameLayout) rootView, ivIcRight, ivLeft,
          ivMore, l1, l2, l3, llBottom, t1, tvCenter, tvEndTime, tvLeft, tvName, tvRight, tvStatus);
    }
    // The ID still holds the value set by the lookup that broke out, so its resource name
    // identifies the exact view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
