/*
 * Shared singleton observer that ignores every value it receives.
 */
package com.sellelio.live.ui.meeting.play

import androidx.lifecycle.Observer

internal object EmptyObserver : Observer<Any> {
    override fun onChanged(t: Any?) {
        // no-op
    }
}
