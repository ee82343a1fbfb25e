// Stand-in for BubbleView Utils: dp to px with the screen's density.
package com.cpiz.android.bubbleview;

import android.content.res.Resources;

public class Utils {
    private Utils() {
    }

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
