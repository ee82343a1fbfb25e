/*
 * Wires the views of item_image_or_video_layout_no_del to typed fields. Either inflate overload
 * builds the view tree and hands it to bind. bind looks up the three ImageViews by ID and returns
 * a holder for them, or throws naming the first ID it could not find. Callers then use the public
 * fields directly and reach the FrameLayout that owns them through getRoot. Because the
 * constructor is private, bind is the only way to get an instance.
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

public final class ItemImageOrVideoLayoutNoDelBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivPlay;
    @NonNull
    public final ImageView ivVideo;

    private ItemImageOrVideoLayoutNoDelBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivClose, @NonNull ImageView ivPlay, @NonNull ImageView ivVideo) {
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
    public static ItemImageOrVideoLayoutNoDelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemImageOrVideoLayoutNoDelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means parent only supplies layout parameters and nothing is attached yet.
        // Attaching is done by hand below, so calling with attachToParent true and a null parent
        // fails with a NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_image_or_video_layout_no_del, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemImageOrVideoLayoutNoDelBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so a failed check leaves it holding the missing
        // view's ID. For example, with iv_close found but iv_play absent, the exception names
        // iv_play and iv_video is never looked up.
        int id = R.id.iv_close;
        ImageView ivClose = (ImageView) rootView.findViewById(id);
        if (ivClose != null) {
            id = R.id.iv_play;
            ImageView ivPlay = (ImageView) rootView.findViewById(id);
            if (ivPlay != null) {
                id = R.id.iv_video;
                ImageView ivVideo = (ImageView) rootView.findViewById(id);
                if (ivVideo != null) {
                    return new ItemImageOrVideoLayoutNoDelBinding((FrameLayout) rootView, ivClose, ivPlay, ivVideo);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
