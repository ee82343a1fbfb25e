/*
 * Holds typed references to the views of the activity_select_class layout so callers avoid
 * repeated lookups. Either inflate overload inflates the layout and hands the root to bind, which
 * looks up each required child id and builds the instance through the private constructor. Callers
 * that already have an inflated hierarchy call bind directly.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellelio.common.widget.toolbar.ComToolbar;
import com.sellelio.course.R;

public final class ActivitySelectClassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View l1;

  @NonNull
  public final View l2;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView text;

  @NonNull
  public final ComToolbar toolbar;

  /**
   * Private so that bind is the only way to build an instance, which means every public field is
   * non-null once a binding exists.
   */
  private ActivitySelectClassBinding(@NonNull LinearLayout rootView, @NonNull View l1,
      @NonNull View l2, @NonNull RecyclerView rvList, @NonNull TextView text,
      @NonNull ComToolbar toolbar) {
    this.rootView = rootView;
    this.l1 = l1;
    this.l2 = l2;
    this.rvList = rvList;
    this.text = text;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectClassBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout's root gets no layout parameters from a parent during
    // inflation and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, then adds the view itself, so the
    // parent still supplies layout parameters. When attachToParent is true, parent must be
    // non-null or the addView call throws.
    View root = inflater.inflate(R.layout.activity_select_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectClassBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.l1;
      // findViewById searches rootView itself as well as all its descendants.
      View l1 = rootView.findViewById(id);
      if (l1 == null) {
        break missingId;
      }

      id = R.id.l2;
      View l2 = rootView.findViewById(id);
      if (l2 == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = rootView.findViewById(id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivitySelectClassBinding((LinearLayout) rootView, l1, l2, rvList, text, toolbar);
    }
    // Only the first missing id in lookup order is reported. For example, if both rv_list and
    // toolbar are absent, the message names rv_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
