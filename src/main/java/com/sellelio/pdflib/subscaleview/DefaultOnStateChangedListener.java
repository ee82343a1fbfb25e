/*
 * Implements OnStateChangedListener with empty bodies, so scale and center changes are received
 * and then ignored.
 */
package com.sellelio.pdflib.subscaleview;

import android.graphics.PointF;

public class DefaultOnStateChangedListener implements OnStateChangedListener{
    @Override
    public void onScaleChanged(float newScale, int origin) {

    }

    @Override
    public void onCenterChanged(PointF newCenter, int origin) {

    }
}
