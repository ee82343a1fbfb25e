/*
 * Observer that accepts any value and does nothing with it.
 */
package com.sellelio.live.ui.meeting.play

import androidx.lifecycle.Observer

class MeetingPlayActivityExitRoom1 : Observer<Any> {
    override fun onChanged(o: Any?) {
    }

}
