/*
 * Binds the fragment_ques_arrange layout, a FrameLayout root with one RecyclerView, rvArrange.
 * Inflation passes the inflated root to bind. bind throws with the resource name of rvArrange if
 * that view is absent, and otherwise returns the binding.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;

public final class FragmentQuesArrangeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvArrange;

  private FragmentQuesArrangeBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvArrange) {
    this.rootView = rootView;
    this.rvArrange = rvArrange;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuesArrangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation. For a fragment, the three-argument form with the container and
    // attachToParent false applies the container's layout parameters while leaving attachment to
    // the fragment manager.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuesArrangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the value returned is the FrameLayout root bind expects, not the
    // parent.
    View root = inflater.inflate(R.layout.fragment_ques_arrange, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuesArrangeBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // With a single required view, the block breaks only when rvArrange is missing.
    missingId: {
      id = R.id.rvArrange;
      RecyclerView rvArrange = rootView.findViewById(id);
      if (rvArrange == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new FragmentQuesArrangeBinding((FrameLayout) rootView, rvArrange);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
