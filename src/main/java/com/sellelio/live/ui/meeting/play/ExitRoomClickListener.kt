/*
 * Handles a dialog button that leaves the room. It calls the activity's exitRoom and then finishes
 * the activity with a fade transition; it does not dismiss the dialog itself.
 */
package com.sellelio.live.ui.meeting.play

import android.view.View
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog

internal class ExitRoomClickListener(
        private val holder: MeetingPlayActivityServerMessageObserver
) : OnDialogButtonClickListener {

    override fun onClick(dialog: BaseDialog?, v: View?): Boolean {
        holder.activity.apply {
            exitRoom()
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        return true
    }
}
