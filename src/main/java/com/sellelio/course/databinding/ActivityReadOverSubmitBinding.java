/*
 * Binds the activity_read_over_submit layout under a LinearLayout root and exposes its views as
 * non-null final fields. These include two EditText fields, a CircleImageView, a StarScoreWidget,
 * a ComToolbar and several text views. inflate builds the view tree and defers to bind. bind looks
 * up every required id in declared order and either returns a complete binding or throws on the
 * first missing id.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellelio.common.widget.StarScoreWidget;
import com.sellelio.common.widget.toolbar.ComToolbar;
import com.sellelio.course.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityReadOverSubmitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clStyle1;

  @NonNull
  public final TextView dw;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etText;

  @NonNull
  public final CircleImageView head;

  @NonNull
  public final LinearLayout llLevelTitle;

  @NonNull
  public final LinearLayout llScode;

  /**
   * Despite its rv prefix, this field is typed as StarScoreWidget, and bind casts the view with id
   * rv_level to that class.
   */
  @NonNull
  public final StarScoreWidget rvLevel;

  /**
   * In this layout, the view with the toolbar id must be a ComToolbar. A view of another class
   * fails the cast inside bind.
   */
  @NonNull
  public final ComToolbar toolbar;

  @NonNull
  public final TextView tvClass;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  /**
   * This constructor is reached only from bind, after all twelve views have been found non-null.
   * The two EditText arguments and three TextView arguments must stay in declared order, because
   * the compiler cannot catch a swap between arguments of the same type.
   */
  private ActivityReadOverSubmitBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clStyle1, @NonNull TextView dw, @NonNull EditText etCode,
      @NonNull EditText etText, @NonNull CircleImageView head, @NonNull LinearLayout llLevelTitle,
      @NonNull LinearLayout llScode, @NonNull StarScoreWidget rvLevel,
      @NonNull ComToolbar toolbar, @NonNull TextView tvClass, @NonNull TextView tvName,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.clStyle1 = clStyle1;
    this.dw = dw;
    this.etCode = etCode;
    this.etText = etText;
    this.head = head;
    this.llLevelTitle = llLevelTitle;
    this.llScode = llScode;
    this.rvLevel = rvLevel;
    this.toolbar = toolbar;
    this.tvClass = tvClass;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReadOverSubmitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReadOverSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root. If attachToParent is
    // true, the root is added manually, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_read_over_submit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReadOverSubmitBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Each failed lookup leaves id set to the view being sought. For example, a layout without
    // et_text stops after cl_style1, dw and et_code are found, and the throw then reports et_text.
    missingId: {
      id = R.id.cl_style1;
      ConstraintLayout clStyle1 = rootView.findViewById(id);
      if (clStyle1 == null) {
        break missingId;
      }

      id = R.id.dw;
      // dw is declared as a TextView, so a view with that id of a non-TextView class throws a
      // ClassCastException instead of being reported as missing.
      TextView dw = rootView.findViewById(id);
      if (dw == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_text;
      EditText etText = rootView.findViewById(id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.head;
      CircleImageView head = rootView.findViewById(id);
      if (head == null) {
        break missingId;
      }

      id = R.id.ll_level_title;
      LinearLayout llLevelTitle = rootView.findViewById(id);
      if (llLevelTitle == null) {
        break missingId;
      }

      id = R.id.ll_scode;
      LinearLayout llScode = rootView.findViewById(id);
      if (llScode == null) {
        break missingId;
      }

      id = R.id.rv_level;
      StarScoreWidget rvLevel = rootView.findViewById(id);
      if (rvLevel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_class;
      TextView tvClass = rootView.findViewById(id);
      if (tvClass == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a LinearLayout, matching the type getRoot
      // returns.
      return new ActivityReadOverSubmitBinding((LinearLayout) rootView, clStyle1, dw, etCode,
          etText, head, llLevelTitle, llScode, rvLevel, toolbar, tvClass, tvName, tvTime);
    }
    // The numeric id is turned into its full resource name, so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
