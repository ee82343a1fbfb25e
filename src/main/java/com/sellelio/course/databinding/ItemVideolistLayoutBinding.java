/*
 * Wires the three ImageViews of item_videolist_layout to a holder rooted at a FrameLayout. It has
 * the same fields and lookup order as ItemImageOrVideoLayoutNoDelBinding but uses a different
 * layout resource. inflate creates the tree, and bind checks iv_close, iv_play and iv_video in
 * that order, throwing with the first ID that is absent.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;

public final class ItemVideolistLayoutBinding implements ViewBinding {
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivPlay;
    @NonNull
    public final ImageView ivVideo;
    @NonNull
    private final FrameLayout rootView;

    private ItemVideolistLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivClose, @NonNull ImageView ivPlay, @NonNull ImageView ivVideo) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ivPlay = ivPlay;
        this.ivVideo = ivVideo;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemVideolistLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVideolistLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false stops the inflater from attaching, leaving parent to supply only layout
        // parameters. The addView below attaches when asked and fails with a NullPointerException
        // if parent is null.
        View root = inflater.inflate(R.layout.item_videolist_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVideolistLayoutBinding bind(@NonNull View rootView) {
        int id = R.id.iv_close;
        ImageView ivClose = (ImageView) rootView.findViewById(id);
        if (ivClose != null) {
            id = R.id.iv_play;
            ImageView ivPlay = (ImageView) rootView.findViewById(id);
            if (ivPlay != null) {
                id = R.id.iv_video;
                ImageView ivVideo = (ImageView) rootView.findViewById(id);
                if (ivVideo != null) {
                    // Reached only when all three lookups succeeded. The root cast to FrameLayout
                    // comes last, so a wrong root type shows up as ClassCastException rather than
                    // a missing-view error.
                    return new ItemVideolistLayoutBinding((FrameLayout) rootView, ivClose, ivPlay, ivVideo);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
