/*
 * Holds a serializable flash on/off setting that starts off; reset turns it off again so the
 * object can be reused.
 */
package com.sellelio.live.tencent.course.feature;

import java.io.Serializable;

public class MoreConfig  implements Serializable {
    private boolean mEnableFlash = false;

    public boolean isEnableFlash() {
        return mEnableFlash;
    }

    public void setEnableFlash(boolean enableFlash) {
        this.mEnableFlash = enableFlash;
    }

    public void reset() {
        mEnableFlash = false;
    }
}
