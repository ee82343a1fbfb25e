/*
 * Binds the views of the activity_course_setting layout, whose root must be a ConstraintLayout, to
 * 29 typed public final fields. The inflate overloads build the tree and pass its root to bind.
 * bind looks up every required id in turn, starting with iv_class_name and ending with x3, casts
 * each result, and hands the full set to the private constructor. The first id that cannot be
 * found aborts binding with an exception that names it, so callers either get every view or none.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellelio.common.views.CommonToolbar;
import com.sellelio.course.R;

public final class ActivityCourseSettingBinding implements ViewBinding {
  /**
   * Private root of the bound tree, returned by getRoot. It is typed ConstraintLayout because bind
   * casts the given view to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All public fields are final and assigned once in the constructor. Each refers to the view
   * found under the corresponding id and is non-null in any binding bind returns.
   */
  @NonNull
  public final ImageView ivClassName;

  @NonNull
  public final ImageView ivCourseName;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivCoverArrows;

  @NonNull
  public final ImageView ivIntr;

  /**
   * Typed LinearLayout even though the other iv fields are ImageView, because bind casts the
   * iv_intr_name lookup to LinearLayout. Any other view type under that id fails the cast.
   */
  @NonNull
  public final LinearLayout ivIntrName;

  @NonNull
  public final ImageView ivSubjectName;

  @NonNull
  public final ImageView ivTimeName;

  /**
   * l1 through l5 are plain View fields. bind looks them up without a cast, so only a missing id
   * can make their lookups fail.
   */
  @NonNull
  public final View l1;

  @NonNull
  public final View l2;

  @NonNull
  public final View l3;

  @NonNull
  public final View l4;

  @NonNull
  public final View l5;

  @NonNull
  public final TextView t1;

  @NonNull
  public final TextView t2;

  @NonNull
  public final TextView t3;

  @NonNull
  public final TextView t4;

  @NonNull
  public final TextView t5;

  @NonNull
  public final TextView t6;

  @NonNull
  public final CommonToolbar toolbar;

  @NonNull
  public final TextView tvClassName;

  @NonNull
  public final TextView tvCourseName;

  @NonNull
  public final TextView tvCourseTime;

  @NonNull
  public final TextView tvDel;

  @NonNull
  public final TextView tvIntr;

  @NonNull
  public final TextView tvSubjectName;

  @NonNull
  public final TextView x1;

  @NonNull
  public final TextView x2;

  @NonNull
  public final TextView x3;

  /**
   * Private, so instances come only from bind. It copies its 30 arguments into fields without
   * checking them, since bind has already ensured none is null.
   */
  private ActivityCourseSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClassName, @NonNull ImageView ivCourseName, @NonNull ImageView ivCover,
      @NonNull ImageView ivCoverArrows, @NonNull ImageView ivIntr,
      @NonNull LinearLayout ivIntrName, @NonNull ImageView ivSubjectName,
      @NonNull ImageView ivTimeName, @NonNull View l1, @NonNull View l2, @NonNull View l3,
      @NonNull View l4, @NonNull View l5, @NonNull TextView t1, @NonNull TextView t2,
      @NonNull TextView t3, @NonNull TextView t4, @NonNull TextView t5, @NonNull TextView t6,
      @NonNull CommonToolbar toolbar, @NonNull TextView tvClassName, @NonNull TextView tvCourseName,
      @NonNull TextView tvCourseTime, @NonNull TextView tvDel, @NonNull TextView tvIntr,
      @NonNull TextView tvSubjectName, @NonNull TextView x1, @NonNull TextView x2,
      @NonNull TextView x3) {
    this.rootView = rootView;
    this.ivClassName = ivClassName;
    this.ivCourseName = ivCourseName;
    this.ivCover = ivCover;
    this.ivCoverArrows = ivCoverArrows;
    this.ivIntr = ivIntr;
    this.ivIntrName = ivIntrName;
    this.ivSubjectName = ivSubjectName;
    this.ivTimeName = ivTimeName;
    this.l1 = l1;
    this.l2 = l2;
    this.l3 = l3;
    this.l4 = l4;
    this.l5 = l5;
    this.t1 = t1;
    this.t2 = t2;
    this.t3 = t3;
    this.t4 = t4;
    this.t5 = t5;
    this.t6 = t6;
    this.toolbar = toolbar;
    this.tvClassName = tvClassName;
    this.tvCourseName = tvCourseName;
    this.tvCourseTime = tvCourseTime;
    this.tvDel = tvDel;
    this.tvIntr = tvIntr;
    this.tvSubjectName = tvSubjectName;
    this.x1 = x1;
    this.x2 = x2;
    this.x3 = x3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Gives back the same view passed to bind, which after an inflate call is the inflated root,
    // attached or not.
    return rootView;
  }

  @NonNull
  public static ActivityCourseSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with a null parent and no attaching, so no parent contributes layout params and the
    // caller must place the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCourseSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. A given parent only provides layout params, and the
    // returned value stays the layout root rather than the parent, which bind relies on for its
    // ConstraintLayout cast.
    View root = inflater.inflate(R.layout.activity_course_setting, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCourseSettingBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup can name it.
    int id;
    // A null result at any step breaks straight out of this block, leaving id at the failing
    // lookup and skipping all later ones. For example, if toolbar were absent, the 19 lookups from
    // iv_class_name through t6 succeed, id stays R.id.toolbar, and the 9 lookups from
    // tv_class_name to x3 never run.
    missingId: {
      id = R.id.iv_class_name;
      // findViewById checks rootView and everything under it. A view of the wrong class under this
      // id throws ClassCastException here instead of going through the missing-view path.
      ImageView ivClassName = (ImageView) rootView.findViewById(id);
      if (ivClassName == null) {
        break missingId;
      }

      id = R.id.iv_course_name;
      ImageView ivCourseName = (ImageView) rootView.findViewById(id);
      if (ivCourseName == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = (ImageView) rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_cover_arrows;
      ImageView ivCoverArrows = (ImageView) rootView.findViewById(id);
      if (ivCoverArrows == null) {
        break missingId;
      }

      id = R.id.iv_intr;
      ImageView ivIntr = (ImageView) rootView.findViewById(id);
      if (ivIntr == null) {
        break missingId;
      }

      id = R.id.iv_intr_name;
      LinearLayout ivIntrName = (LinearLayout) rootView.findViewById(id);
      if (ivIntrName == null) {
        break missingId;
      }

      id = R.id.iv_subject_name;
      ImageView ivSubjectName = (ImageView) rootView.findViewById(id);
      if (ivSubjectName == null) {
        break missingId;
      }

      id = R.id.iv_time_name;
      ImageView ivTimeName = (ImageView) rootView.findViewById(id);
      if (ivTimeName == null) {
        break missingId;
      }

      id = R.id.l1;
      // Stored as View with no cast, so any view class under l1 is accepted.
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

      id = R.id.l4;
      View l4 = rootView.findViewById(id);
      if (l4 == null) {
        break missingId;
      }

      id = R.id.l5;
      View l5 = rootView.findViewById(id);
      if (l5 == null) {
        break missingId;
      }

      id = R.id.t1;
      TextView t1 = (TextView) rootView.findViewById(id);
      if (t1 == null) {
        break missingId;
      }

      id = R.id.t2;
      TextView t2 = (TextView) rootView.findViewById(id);
      if (t2 == null) {
        break missingId;
      }

      id = R.id.t3;
      TextView t3 = (TextView) rootView.findViewById(id);
      if (t3 == null) {
        break missingId;
      }

      id = R.id.t4;
      TextView t4 = (TextView) rootView.findViewById(id);
      if (t4 == null) {
        break missingId;
      }

      id = R.id.t5;
      TextView t5 = (TextView) rootView.findViewById(id);
      if (t5 == null) {
        break missingId;
      }

      id = R.id.t6;
      TextView t6 = (TextView) rootView.findViewById(id);
      if (t6 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CommonToolbar toolbar = (CommonToolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_class_name;
      TextView tvClassName = (TextView) rootView.findViewById(id);
      if (tvClassName == null) {
        break missingId;
      }

      id = R.id.tv_course_name;
      TextView tvCourseName = (TextView) rootView.findViewById(id);
      if (tvCourseName == null) {
        break missingId;
      }

      id = R.id.tv_course_time;
      TextView tvCourseTime = (TextView) rootView.findViewById(id);
      if (tvCourseTime == null) {
        break missingId;
      }

      id = R.id.tv_del;
      TextView tvDel = (TextView) rootView.findViewById(id);
      if (tvDel == null) {
        break missingId;
      }

      id = R.id.tv_intr;
      TextView tvIntr = (TextView) rootView.findViewById(id);
      if (tvIntr == null) {
        break missingId;
      }

      id = R.id.tv_subject_name;
      TextView tvSubjectName = (TextView) rootView.findViewById(id);
      if (tvSubjectName == null) {
        break missingId;
      }

      id = R.id.x1;
      TextView x1 = (TextView) rootView.findViewById(id);
      if (x1 == null) {
        break missingId;
      }

      id = R.id.x2;
      TextView x2 = (TextView) rootView.findViewById(id);
      if (x2 == null) {
        break missingId;
      }

      id = R.id.x3;
      TextView x3 = (TextView) rootView.findViewById(id);
      if (x3 == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only after all 29 lookups have passed, so a root of
      // another class fails here with ClassCastException, not with the missing-view message.
      return new ActivityCourseSettingBinding((ConstraintLayout) rootView, ivClassName,
          ivCourseName, ivCover, ivCoverArrows, ivIntr, ivIntrName, ivSubjectName, ivTimeName, l1,
          l2, l3, l4, l5, t1, t2, t3, t4, t5, t6, toolbar, tvClassName, tvCourseName, tvCourseTime,
          tvDel, tvIntr, tvSubjectName, x1, x2, x3);
    }
    // Converts the numeric id into its package:id/entry resource name so the message names the
    // view. In the toolbar case above, it ends in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first id missing in lookup order. A layout lacking several views reveals
    // them one per failed bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
