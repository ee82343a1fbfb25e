package com.sellelio.live.ui.course.play

import androidx.lifecycle.Observer

/**
 * Receives exit-room changes and does nothing with them.
 */
object RTCPlayActivityExitRoomObserver : Observer<Any> {
    override fun onChanged(t: Any?) {

    }
}
