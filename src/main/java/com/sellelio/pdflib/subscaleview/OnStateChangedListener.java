package com.sellelio.pdflib.subscaleview;

import android.graphics.PointF;

/**
 * An event listener dispatched when the scale or center have changed.
 */
public interface OnStateChangedListener {
    /**
     * The scale has changed.
     *
     * @param newScale The new scale.
     * @param origin   Where the event originated from.
     */
    void onScaleChanged(float newScale, int origin);

    /**
     * The source center has been changed.
     *
     * @param newCenter The new source center point.
     * @param origin    Where the event originated from.
     */
    void onCenterChanged(PointF newCenter, int origin);
}
