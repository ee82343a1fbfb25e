/*
 * Writes error messages to the Android log under tag "Skin", but only while the private debug flag
 * is true.
 */
package com.sellelio.common.widget.changeskin.utils;

import android.util.Log;

public class L {

    private static final String TAG = "Skin";
    /**
     * Starts false, and while it stays false e() drops every message.
     */
    private static boolean debug = false;

    public static void e(String msg) {
        if (L.debug) Log.e(TAG, msg);
    }
}
