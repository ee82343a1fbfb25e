/*
 * Closes the activity's raise-hand dialog fragment the same way on success and on error. It
 * dismisses the fragment only while it is added, and does nothing when the raise field is null.
 */
package com.sellelio.live.ui.meeting.play

import com.sellelio.live.ui.meeting.view.dialog.MeetingPlayRaiseHandDialogFragment

class RaiseHandCallback(
        private val holder: MeetingPlayActivityServerMessageObserver
) : MeetingPlayRaiseHandDialogFragment.Companion.QdCallback {

    override fun success() {
        holder.activity.apply {
            raise?.run {
                if (isAdded) {
                    dismiss()
                }
            }
        }
    }

    override fun error() {
        holder.activity.apply {
            raise?.run {
                if (isAdded) {
                    dismiss()
                }
            }
        }
    }
}
