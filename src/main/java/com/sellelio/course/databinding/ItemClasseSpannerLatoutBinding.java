/*
 * Binds the item_classe_spanner_latout resource: a FrameLayout root with one text view. Inflation
 * delegates to bind, which looks up that single child and wraps both views in the holder.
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

public final class ItemClasseSpannerLatoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvName;

  private ItemClasseSpannerLatoutBinding(@NonNull FrameLayout rootView, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClasseSpannerLatoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClasseSpannerLatoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the returned view the FrameLayout root, not the parent.
    // That keeps the cast in bind valid when a parent is given.
    View root = inflater.inflate(R.layout.item_classe_spanner_latout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClasseSpannerLatoutBinding bind(@NonNull View rootView) {
    // With only one child, the missing-view check is done inline rather than through a labelled
    // block. The error still carries the full resource name of tv_name.
    int id = R.id.tv_name;
    TextView tvName = rootView.findViewById(id);
    if (tvName == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root element of the layout must be a FrameLayout, or this cast throws
    // ClassCastException.
    return new ItemClasseSpannerLatoutBinding((FrameLayout) rootView, tvName);
  }
}
