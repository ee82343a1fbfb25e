/*
 * Wires the arrow ImageView and title TextView of item_node_first to fields of a holder rooted at
 * a LinearLayout. inflate builds the tree, and bind either fills the holder or throws naming the
 * missing ID.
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

public final class ItemNodeFirstBinding implements ViewBinding {
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvTitle;

    private ItemNodeFirstBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrow, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivArrow = ivArrow;
        this.tvTitle = tvTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemNodeFirstBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNodeFirstBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so parent only lends layout parameters. The step
        // below attaches the root and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_node_first, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNodeFirstBinding bind(@NonNull View rootView) {
        // ivArrow is checked before tvTitle, and id is updated before each lookup. So a null
        // tvTitle leaves id at R.id.tv_title, and that name goes into the NullPointerException.
        int id = R.id.iv_arrow;
        ImageView ivArrow = (ImageView) rootView.findViewById(id);
        if (ivArrow != null) {
            id = R.id.tv_title;
            TextView tvTitle = (TextView) rootView.findViewById(id);
            if (tvTitle != null) {
                // The cast of rootView to LinearLayout throws ClassCastException if the root is
                // another type, even when both children exist.
                return new ItemNodeFirstBinding((LinearLayout) rootView, ivArrow, tvTitle);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
