/*
 * Handles confirmation of leaving the page. It closes the dialog, tears down the bottom float menu
 * using the window manager, and then finishes the activity with a fade.
 */
package com.sellelio.live.ui.meeting.play

import android.view.View
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.sellelio.live.R
import com.sellelio.live.ui.meeting.view.custom.MeetingPlayBottomFloatMenuView

internal class ExitConfirmClickListener(
        private val holder: MeetingPlayActivityServerMessageObserver
) : OnDialogButtonClickListener {

    override fun onClick(dialog: BaseDialog?, v: View?): Boolean {
        dialog?.doDismiss()
        holder.activity.apply {
            // 在退出页面前，资源重置
            findViewById<MeetingPlayBottomFloatMenuView>(R.id.bottomMenu)?.onDestroy(windowManager)
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            dialog!!.doDismiss()
        }
        return true
    }
}
