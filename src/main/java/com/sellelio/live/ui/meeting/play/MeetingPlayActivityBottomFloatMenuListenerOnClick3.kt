/*
 * Touch listener that always returns false, leaving every touch event to the view's normal
 * handling.
 */
package com.sellelio.live.ui.meeting.play

import android.view.MotionEvent
import android.view.View

class MeetingPlayActivityBottomFloatMenuListenerOnClick3 : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }

}
