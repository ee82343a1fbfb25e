/*
 * Holds typed references to the views of the layout R.layout.itrem_v2student_homwork_layout, whose
 * root is a FrameLayout. Both inflate overloads lead to bind, which finds each of the nine
 * TextViews by id under the root and passes them to the private constructor. The first lookup that
 * fails stops binding with a NullPointerException that names that id. As a result, an instance
 * exists only when every view was found, and its fields never change after that.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;

public final class ItremV2studentHomworkLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView t1;

  @NonNull
  public final TextView t2;

  @NonNull
  public final TextView t3;

  @NonNull
  public final TextView tvQuesBottomStatus;

  @NonNull
  public final TextView tvQuesCount;

  @NonNull
  public final TextView tvQuesEndTime;

  @NonNull
  public final TextView tvQuesState;

  @NonNull
  public final TextView tvQuesSubject;

  @NonNull
  public final TextView tvTitle;

  private ItremV2studentHomworkLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView t1,
      @NonNull TextView t2, @NonNull TextView t3, @NonNull TextView tvQuesBottomStatus,
      @NonNull TextView tvQuesCount, @NonNull TextView tvQuesEndTime,
      @NonNull TextView tvQuesState, @NonNull TextView tvQuesSubject, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.t1 = t1;
    this.t2 = t2;
    this.t3 = t3;
    this.tvQuesBottomStatus = tvQuesBottomStatus;
    this.tvQuesCount = tvQuesCount;
    this.tvQuesEndTime = tvQuesEndTime;
    this.tvQuesState = tvQuesState;
    this.tvQuesSubject = tvQuesSubject;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  @NonNull
  public static ItremV2studentHomworkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItremV2studentHomworkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. Attaching is done just below instead, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.itrem_v2student_homwork_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that holds these ids, not only one made by inflate. Lookups run in field
   * order, so if both t1 and tv_title are missing, the error names t1.
   */
  @NonNull
  public static ItremV2studentHomworkLayoutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the shared "missing view" error with the failing id.
    int id;
    missingId: {
      id = R.id.t1;
      TextView t1 = rootView.findViewById(id);
      if (t1 == null) {
        break missingId;
      }

      id = R.id.t2;
      TextView t2 = rootView.findViewById(id);
      if (t2 == null) {
        break missingId;
      }

      id = R.id.t3;
      TextView t3 = rootView.findViewById(id);
      if (t3 == null) {
        break missingId;
      }

      id = R.id.tv_ques_bottom_status;
      TextView tvQuesBottomStatus = rootView.findViewById(id);
      if (tvQuesBottomStatus == null) {
        break missingId;
      }

      id = R.id.tv_ques_count;
      TextView tvQuesCount = rootView.findViewById(id);
      if (tvQuesCount == null) {
        break missingId;
      }

      id = R.id.tv_ques_end_time;
      TextView tvQuesEndTime = rootView.findViewById(id);
      if (tvQuesEndTime == null) {
        break missingId;
      }

      id = R.id.tv_ques_state;
      TextView tvQuesState = rootView.findViewById(id);
      if (tvQuesState == null) {
        break missingId;
      }

      id = R.id.tv_ques_subject;
      TextView tvQuesSubject = rootView.findViewById(id);
      if (tvQuesSubject == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; any other root type throws ClassCastException
      // here rather than the missing-view error.
      return new ItremV2studentHomworkLayoutBinding((FrameLayout) rootView, t1, t2, t3,
          tvQuesBottomStatus, tvQuesCount, tvQuesEndTime, tvQuesState, tvQuesSubject, tvTitle);
    }
    // id still holds the id whose lookup failed, and getResourceName turns it into its full
    // package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
