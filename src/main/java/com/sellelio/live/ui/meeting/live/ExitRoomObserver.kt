package com.sellelio.live.ui.meeting.live

import androidx.lifecycle.Observer

/**
 * Stateless singleton, so one instance serves every observation.
 */
internal object ExitRoomObserver : Observer<Any?> {
    // The result of leaving the room is ignored.
    override fun onChanged(value: Any?) {
    }
}
