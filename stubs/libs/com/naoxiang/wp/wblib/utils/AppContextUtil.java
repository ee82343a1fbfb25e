package com.naoxiang.wp.wblib.utils;

import android.content.res.Resources;

/**
 * Stand-in for the whiteboard library's (com.naoxiang.wp wblib, private, not served) AppContextUtil:
 * only dip2px, converting with the display density.
 */
public class AppContextUtil {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
