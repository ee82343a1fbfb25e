// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl) GlideEngine:
// loads a picture by URL into an ImageView through Glide, cropped to fill it, with rounded corners.
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class GlideEngine {

    /**
     * Shows {@code url} in {@code imageView} with corners of {@code radius} px (0 = square corners);
     * {@code placeholder} stands while loading and stays when the URL is empty or fails.
     */
    public static void loadCornerImage(ImageView imageView, String url, RequestListener<Drawable> listener,
                                       float radius, int placeholder) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        options = radius > 0 ? options.transform(new CenterCrop(), new RoundedCorners((int) radius))
                : options.transform(new CenterCrop());
        Glide.with(imageView.getContext()).load(url).apply(options).listener(listener).into(imageView);
    }

    /** The same with no placeholder: the view stays empty while loading and when the URL is empty or fails. */
    public static void loadCornerImage(ImageView imageView, String url, RequestListener<Drawable> listener, float radius) {
        RequestOptions options = radius > 0 ? new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) radius))
                : new RequestOptions().transform(new CenterCrop());
        Glide.with(imageView.getContext()).load(url).apply(options).listener(listener).into(imageView);
    }

    /** The same with an int radius. */
    public static void loadCornerImage(ImageView imageView, String url, RequestListener<Drawable> listener, int radius) {
        RequestOptions options = radius > 0 ? new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius))
                : new RequestOptions().transform(new CenterCrop());
        Glide.with(imageView.getContext()).load(url).apply(options).listener(listener).into(imageView);
    }

    /** Shows the app resource {@code resId} with corners of {@code radius} px. */
    public static void loadCornerResImage(ImageView imageView, int resId, RequestListener<Drawable> listener, int radius) {
        RequestOptions options = radius > 0 ? new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius))
                : new RequestOptions().transform(new CenterCrop());
        Glide.with(imageView.getContext()).load(resId).apply(options).listener(listener).into(imageView);
    }

    /** Shows {@code url} as it is. */
    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /** Shows {@code url} as it is; {@code placeholder} stands while loading and stays when it fails. */
    public static void loadImage(ImageView imageView, String url, int placeholder) {
        Glide.with(imageView.getContext()).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(imageView);
    }
}
