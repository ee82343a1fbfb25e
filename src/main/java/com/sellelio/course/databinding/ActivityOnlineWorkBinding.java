/*
 * Binds the views of the activity_online_work layout under a ConstraintLayout root, exposing each
 * one as a non-null final field. inflate creates the view tree and defers to bind, which finds
 * each required id in order and throws on the first one that is absent.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellelio.common.views.CommonToolbar;
import com.sellelio.course.R;

public final class ActivityOnlineWorkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView l1;

  @NonNull
  public final CardView qusCard;

  @NonNull
  public final TextView t1;

  @NonNull
  public final TextView t2;

  @NonNull
  public final TextView t3;

  @NonNull
  public final CommonToolbar toolbar;

  /**
   * This constructor is reached only from bind, once all seven lookups have returned non-null
   * views.
   */
  private ActivityOnlineWorkBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivLeft,
      @NonNull ImageView l1, @NonNull CardView qusCard, @NonNull TextView t1, @NonNull TextView t2,
      @NonNull TextView t3, @NonNull CommonToolbar toolbar) {
    this.rootView = rootView;
    this.ivLeft = ivLeft;
    this.l1 = l1;
    this.qusCard = qusCard;
    this.t1 = t1;
    this.t2 = t2;
    this.t3 = t3;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnlineWorkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnlineWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it always returns the layout root. If
    // attachToParent is set, the root is added to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.activity_online_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnlineWorkBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order. The first null result breaks out with id still set to that
    // view's id, and the views found before it are discarded.
    missingId: {
      id = R.id.iv_left;
      ImageView ivLeft = rootView.findViewById(id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.l1;
      // Because the declared type is ImageView, a view with id l1 of some other class fails the
      // implicit cast here instead of being reported as missing.
      ImageView l1 = rootView.findViewById(id);
      if (l1 == null) {
        break missingId;
      }

      id = R.id.qus_card;
      CardView qusCard = rootView.findViewById(id);
      if (qusCard == null) {
        break missingId;
      }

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

      id = R.id.toolbar;
      CommonToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root view passed to bind to be a ConstraintLayout. Passing any other
      // layout's root throws a ClassCastException.
      return new ActivityOnlineWorkBinding((ConstraintLayout) rootView, ivLeft, l1, qusCard, t1, t2,
          t3, toolbar);
    }
    // The resource name of the failing id becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
