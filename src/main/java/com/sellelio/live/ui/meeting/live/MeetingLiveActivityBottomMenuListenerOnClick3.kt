/*
 * A touch listener that never consumes events, so touches continue to the view's normal handling.
 */
package com.sellelio.live.ui.meeting.live

import android.view.MotionEvent
import android.view.View

internal object MeetingLiveActivityBottomMenuListenerOnClick3 : View.OnTouchListener {
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        return false
    }
}
