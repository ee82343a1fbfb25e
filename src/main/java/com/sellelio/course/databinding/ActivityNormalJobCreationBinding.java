/*
 * Gives typed, non-null access to the views of the activity_normal_job_creation layout, whose root
 * is a LinearLayout. Callers either use inflate, which inflates the layout and passes its root to
 * bind, or call bind directly on a view tree that is already inflated. bind looks up every
 * required id in a fixed order and builds an instance only when all of them are found. As a
 * result, each public field is set once and is never null.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellelio.common.views.button.ArrowsRightButton;
import com.sellelio.common.views.button.CommonConfirmButton;
import com.sellelio.course.R;

public final class ActivityNormalJobCreationBinding implements ViewBinding {
  /**
   * Holds the root of the layout. bind casts the view it receives to LinearLayout, so a root of
   * any other type fails with a ClassCastException before an instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ArrowsRightButton arrAllowLate;

  @NonNull
  public final ArrowsRightButton arrAppraiseStyle;

  @NonNull
  public final ArrowsRightButton arrEndTime;

  @NonNull
  public final ArrowsRightButton arrJobTitle;

  @NonNull
  public final ArrowsRightButton arrPublicClass;

  @NonNull
  public final ArrowsRightButton arrStartTime;

  @NonNull
  public final CommonConfirmButton btnConfirm;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvMedia;

  @NonNull
  public final RecyclerView rvOffice;

  @NonNull
  public final TextView tvFile;

  @NonNull
  public final TextView tvTitle;

  /**
   * This constructor is private, so instances come only from bind after every lookup has
   * succeeded. It only stores the references it is given and does no checking of its own.
   */
  private ActivityNormalJobCreationBinding(@NonNull LinearLayout rootView,
      @NonNull ArrowsRightButton arrAllowLate, @NonNull ArrowsRightButton arrAppraiseStyle,
      @NonNull ArrowsRightButton arrEndTime, @NonNull ArrowsRightButton arrJobTitle,
      @NonNull ArrowsRightButton arrPublicClass, @NonNull ArrowsRightButton arrStartTime,
      @NonNull CommonConfirmButton btnConfirm, @NonNull EditText etInput, @NonNull ImageView ivBack,
      @NonNull RecyclerView rvMedia, @NonNull RecyclerView rvOffice, @NonNull TextView tvFile,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.arrAllowLate = arrAllowLate;
    this.arrAppraiseStyle = arrAppraiseStyle;
    this.arrEndTime = arrEndTime;
    this.arrJobTitle = arrJobTitle;
    this.arrPublicClass = arrPublicClass;
    this.arrStartTime = arrStartTime;
    this.btnConfirm = btnConfirm;
    this.etInput = etInput;
    this.ivBack = ivBack;
    this.rvMedia = rvMedia;
    this.rvOffice = rvOffice;
    this.tvFile = tvFile;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the exact view that was handed to bind. For the inflate paths, that is the freshly
   * inflated layout root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNormalJobCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNormalJobCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag given to the inflater is always false, so it returns the layout root itself rather
    // than the parent. The parent is still passed so that the root's layout parameters are built
    // for that container. Attaching, when asked for, is done by hand below.
    View root = inflater.inflate(R.layout.activity_normal_job_creation, parent, false);
    // If the flag is true and parent is null, this fails with a NullPointerException, so any
    // caller that attaches must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing id still throws even though the root may already
    // have been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityNormalJobCreationBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The lookups stop at the first absent id. For example, if only rv_office is missing, the
    // first ten lookups succeed, id is left holding R.id.rv_office, and the break skips the
    // constructor.
    missingId: {
      // findViewById casts its result to the declared local type, so a view with this id but of a
      // different class throws a ClassCastException here instead of reaching the null check.
      id = R.id.arr_allow_late;
      ArrowsRightButton arrAllowLate = rootView.findViewById(id);
      if (arrAllowLate == null) {
        break missingId;
      }

      id = R.id.arr_appraise_style;
      ArrowsRightButton arrAppraiseStyle = rootView.findViewById(id);
      if (arrAppraiseStyle == null) {
        break missingId;
      }

      id = R.id.arr_end_time;
      ArrowsRightButton arrEndTime = rootView.findViewById(id);
      if (arrEndTime == null) {
        break missingId;
      }

      id = R.id.arr_job_title;
      ArrowsRightButton arrJobTitle = rootView.findViewById(id);
      if (arrJobTitle == null) {
        break missingId;
      }

      id = R.id.arr_public_class;
      ArrowsRightButton arrPublicClass = rootView.findViewById(id);
      if (arrPublicClass == null) {
        break missingId;
      }

      id = R.id.arr_start_time;
      ArrowsRightButton arrStartTime = rootView.findViewById(id);
      if (arrStartTime == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      CommonConfirmButton btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText etInput = rootView.findViewById(id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rv_media;
      RecyclerView rvMedia = rootView.findViewById(id);
      if (rvMedia == null) {
        break missingId;
      }

      id = R.id.rv_office;
      RecyclerView rvOffice = rootView.findViewById(id);
      if (rvOffice == null) {
        break missingId;
      }

      id = R.id.tv_file;
      TextView tvFile = rootView.findViewById(id);
      if (tvFile == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityNormalJobCreationBinding((LinearLayout) rootView, arrAllowLate,
          arrAppraiseStyle, arrEndTime, arrJobTitle, arrPublicClass, arrStartTime, btnConfirm,
          etInput, ivBack, rvMedia, rvOffice, tvFile, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message ends
    // in id/rv_office for the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
