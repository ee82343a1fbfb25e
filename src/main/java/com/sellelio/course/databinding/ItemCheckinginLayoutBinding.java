/*
 * Binds the item_checkingin_layout resource, exposing a CircleImageView, a second image and three
 * text views beneath a LinearLayout root. Each inflate overload builds the hierarchy and delegates
 * to bind. bind resolves the five children by ID in declaration order and fails on the first one
 * that is absent.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemCheckinginLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView icLeftCircleHead;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvCenterBottom;

  @NonNull
  public final TextView tvCenterTop;

  @NonNull
  public final TextView tvRight;

  private ItemCheckinginLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView icLeftCircleHead, @NonNull ImageView ivRight,
      @NonNull TextView tvCenterBottom, @NonNull TextView tvCenterTop, @NonNull TextView tvRight) {
    this.rootView = rootView;
    this.icLeftCircleHead = icLeftCircleHead;
    this.ivRight = ivRight;
    this.tvCenterBottom = tvCenterBottom;
    this.tvCenterTop = tvCenterTop;
    this.tvRight = tvRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckinginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckinginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params. Attaching happens separately so the
    // root handed to bind is the inflated LinearLayout itself.
    View root = inflater.inflate(R.layout.item_checkingin_layout, parent, false);
    if (attachToParent) {
      // The caller must supply a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckinginLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.ic_left_circle_head;
      // The layout must declare ic_left_circle_head as a CircleImageView or a subclass of it. A
      // plain ImageView under that ID makes this assignment throw ClassCastException.
      CircleImageView icLeftCircleHead = rootView.findViewById(id);
      if (icLeftCircleHead == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.tv_center_bottom;
      TextView tvCenterBottom = rootView.findViewById(id);
      if (tvCenterBottom == null) {
        break missingId;
      }

      id = R.id.tv_center_top;
      TextView tvCenterTop = rootView.findViewById(id);
      if (tvCenterTop == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = rootView.findViewById(id);
      if (tvRight == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view, and only if the root element is a
      // LinearLayout, because the cast fails otherwise.
      return new ItemCheckinginLayoutBinding((LinearLayout) rootView, icLeftCircleHead, ivRight,
          tvCenterBottom, tvCenterTop, tvRight);
    }
    // Converts the ID of the first absent view into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
