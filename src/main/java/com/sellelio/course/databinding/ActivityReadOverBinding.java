/*
 * Binds the activity_read_over layout under a ConstraintLayout root and exposes each view as a
 * non-null final field. The views include a submit button, a CircleImageView, star-score and
 * toolbar widgets, three RecyclerViews and several text views. inflate builds the view tree and
 * defers to bind. bind checks all twenty-one required ids in the order they are declared, then
 * constructs the instance only if none is missing. If any lookup returns null, no partial binding
 * is produced.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellelio.common.views.CommonToolbar;
import com.sellelio.common.views.button.CommonConfirmButton;
import com.sellelio.common.widget.StarScoreWidget;
import com.sellelio.course.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityReadOverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonConfirmButton btnSubmit;

  @NonNull
  public final CircleImageView head;

  /**
   * l1 and the other l fields are typed only as View, so the lookup accepts a view of any class
   * with that id.
   */
  @NonNull
  public final View l1;

  @NonNull
  public final View l3;

  @NonNull
  public final View l4;

  @NonNull
  public final View l5;

  @NonNull
  public final View l6;

  @NonNull
  public final LinearLayout llScore;

  @NonNull
  public final LinearLayout llTeachDescTitle;

  @NonNull
  public final LinearLayout llWorkAppraiseTitle;

  @NonNull
  public final RecyclerView rvFile;

  @NonNull
  public final RecyclerView rvMedia;

  @NonNull
  public final RecyclerView rvStudentSubmit;

  @NonNull
  public final StarScoreWidget starScore;

  @NonNull
  public final CommonToolbar toolbar;

  @NonNull
  public final TextView tvClass;

  @NonNull
  public final TextView tvIntr;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvTeacherDesc;

  @NonNull
  public final TextView tvTime;

  /**
   * This constructor is private and receives only views that bind has already checked for null.
   * The argument order must match the field list exactly, because several arguments share a type:
   * for example, five View arguments and six TextView arguments.
   */
  private ActivityReadOverBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonConfirmButton btnSubmit, @NonNull CircleImageView head, @NonNull View l1,
      @NonNull View l3, @NonNull View l4, @NonNull View l5, @NonNull View l6,
      @NonNull LinearLayout llScore, @NonNull LinearLayout llTeachDescTitle,
      @NonNull LinearLayout llWorkAppraiseTitle, @NonNull RecyclerView rvFile,
      @NonNull RecyclerView rvMedia, @NonNull RecyclerView rvStudentSubmit,
      @NonNull StarScoreWidget starScore, @NonNull CommonToolbar toolbar, @NonNull TextView tvClass,
      @NonNull TextView tvIntr, @NonNull TextView tvName, @NonNull TextView tvScore,
      @NonNull TextView tvTeacherDesc, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.head = head;
    this.l1 = l1;
    this.l3 = l3;
    this.l4 = l4;
    this.l5 = l5;
    this.l6 = l6;
    this.llScore = llScore;
    this.llTeachDescTitle = llTeachDescTitle;
    this.llWorkAppraiseTitle = llWorkAppraiseTitle;
    this.rvFile = rvFile;
    this.rvMedia = rvMedia;
    this.rvStudentSubmit = rvStudentSubmit;
    this.starScore = starScore;
    this.toolbar = toolbar;
    this.tvClass = tvClass;
    this.tvIntr = tvIntr;
    this.tvName = tvName;
    this.tvScore = tvScore;
    this.tvTeacherDesc = tvTeacherDesc;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReadOverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadOverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root itself. parent only
    // shapes the root's layout parameters unless attachToParent asks for the manual addView below.
    View root = inflater.inflate(R.layout.activity_read_over, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReadOverBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The first absent view ends the block. For example, if only tv_score is missing, eighteen
    // lookups succeed, id is left holding R.id.tv_score, and execution jumps past the constructor
    // to the throw.
    missingId: {
      id = R.id.btn_submit;
      CommonConfirmButton btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.head;
      // The local type drives findViewById's cast, so a view with id head that is not a
      // CircleImageView throws a ClassCastException here.
      CircleImageView head = rootView.findViewById(id);
      if (head == null) {
        break missingId;
      }

      id = R.id.l1;
      View l1 = rootView.findViewById(id);
      if (l1 == null) {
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

      id = R.id.l6;
      View l6 = rootView.findViewById(id);
      if (l6 == null) {
        break missingId;
      }

      id = R.id.ll_score;
      LinearLayout llScore = rootView.findViewById(id);
      if (llScore == null) {
        break missingId;
      }

      id = R.id.ll_teach_desc_title;
      LinearLayout llTeachDescTitle = rootView.findViewById(id);
      if (llTeachDescTitle == null) {
        break missingId;
      }

      id = R.id.ll_work_appraise_title;
      LinearLayout llWorkAppraiseTitle = rootView.findViewById(id);
      if (llWorkAppraiseTitle == null) {
        break missingId;
      }

      id = R.id.rv_file;
      RecyclerView rvFile = rootView.findViewById(id);
      if (rvFile == null) {
        break missingId;
      }

      // rv_media is looked up relative to this root, so the same id name used by another layout
      // does not collide here.
      id = R.id.rv_media;
      RecyclerView rvMedia = rootView.findViewById(id);
      if (rvMedia == null) {
        break missingId;
      }

      id = R.id.rv_student_submit;
      RecyclerView rvStudentSubmit = rootView.findViewById(id);
      if (rvStudentSubmit == null) {
        break missingId;
      }

      id = R.id.star_score;
      StarScoreWidget starScore = rootView.findViewById(id);
      if (starScore == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // A view with the toolbar id must be a CommonToolbar in this layout; any other class fails
      // the cast at this line.
      CommonToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_class;
      TextView tvClass = rootView.findViewById(id);
      if (tvClass == null) {
        break missingId;
      }

      id = R.id.tv_intr;
      TextView tvIntr = rootView.findViewById(id);
      if (tvIntr == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = rootView.findViewById(id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_teacher_desc;
      TextView tvTeacherDesc = rootView.findViewById(id);
      if (tvTeacherDesc == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires the root given to bind to be a ConstraintLayout. A root from a different
      // layout type throws a ClassCastException even if all the ids are present.
      return new ActivityReadOverBinding((ConstraintLayout) rootView, btnSubmit, head, l1, l3, l4,
          l5, l6, llScore, llTeachDescTitle, llWorkAppraiseTitle, rvFile, rvMedia, rvStudentSubmit,
          starScore, toolbar, tvClass, tvIntr, tvName, tvScore, tvTeacherDesc, tvTime);
    }
    // getResourceName converts the failing id to its package:id/name form for the exception
    // message, for example ending in id/tv_score.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
