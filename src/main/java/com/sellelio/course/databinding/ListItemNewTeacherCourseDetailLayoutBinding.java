/*
 * Binds the fourteen views of R.layout.list_item_new_teacher_course_detail_layout, whose root is a
 * LinearLayout. The two inflate overloads create the view hierarchy and then call bind. bind looks
 * up three ImageViews, three Views, a nested LinearLayout and seven TextViews by id, and hands
 * them to the private constructor only if all were found. A single missing id ends binding with a
 * NullPointerException carrying that id's resource name. The public final fields and getRoot are
 * then the only way callers reach the item's views.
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

public final class ListItemNewTeacherCourseDetailLayoutBinding implements ViewBinding {
  /**
   * The same object as the view given to bind, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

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

  /**
   * Found by id, so it is a nested LinearLayout inside the root, not the root itself.
   */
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

  private ListItemNewTeacherCourseDetailLayoutBinding(@NonNull LinearLayout rootView,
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
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching; the root then has no layout params
   * from a container.
   */
  @NonNull
  public static ListItemNewTeacherCourseDetailLayoutBinding inflate(@NonNull LayoutInflater inflater
      ) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNewTeacherCourseDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create matching layout params. attachToRoot
    // stays false so that addView runs once, below, and only when asked; attachToParent true with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.list_item_new_teacher_course_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is checked in the order the fields are declared. If iv_more and tv_status are both
   * absent, only iv_more is reported, since the first break ends the block.
   */
  @NonNull
  public static ListItemNewTeacherCourseDetailLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the shared "missing view" error with the failing id.
    int id;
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

      // Succeeds only for a LinearLayout root; another root type throws ClassCastException here,
      // after all lookups passed.
      return new ListItemNewTeacherCourseDetailLayoutBinding((LinearLayout) rootView, ivIcRight,
          ivLeft, ivMore, l1, l2, l3, llBottom, t1, tvCenter, tvEndTime, tvLeft, tvName, tvRight,
          tvStatus);
    }
    // Converts the numeric id left by the failed lookup into its resource name so the exception
    // says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
