/*
 * Closes the activity's sign-in dialog fragment, held in dismissSelf, the same way on success and
 * on error. It dismisses the fragment only while it is added, and does nothing when the field is
 * null.
 */
package com.sellelio.live.ui.meeting.play

import com.sellelio.live.ui.meeting.view.dialog.MeetingPlaySignInDialogFragment

class SignInCallback(
        private val holder: MeetingPlayActivityServerMessageObserver
) : MeetingPlaySignInDialogFragment.Companion.QdCallback {

    override fun success() {
        holder.activity.apply {
            dismissSelf?.run {
                if (isAdded) {
                    dismiss()
                }
            }
        }
    }

    override fun error() {
        holder.activity.apply {
            dismissSelf?.run {
                if (isAdded) {
                    dismiss()
                }
            }
        }
    }
}
