/*
 * Closes the given message dialog, if there is one, then finishes the activity with a fade
 * transition. The dismiss call is wrapped so that an exception there still lets finish run.
 */
package com.sellelio.live.ui.meeting.play

import com.kongzue.dialog.v3.MessageDialog

internal class DismissMessageRunnable(
        private val holder: MeetingPlayActivityServerMessageObserver,
        private val ms: MessageDialog?
) : Runnable {

    override fun run() {
        try {
            ms?.doDismiss()
        } catch (e: Exception) {
            // a failed dismiss must not keep the page open
        }
        holder.activity.apply {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
