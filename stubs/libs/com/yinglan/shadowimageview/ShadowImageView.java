// Stand-in for ShadowImageView: an ImageView that casts a soft shadow below its bounds.
package com.yinglan.shadowimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class ShadowImageView extends ImageView {

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
        // This stub casts a plain elevation shadow, unlike ShadowImageView, whose shadow takes the
        // image's colours.
        setElevation(4 * getResources().getDisplayMetrics().density);
    }
}
