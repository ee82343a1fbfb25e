/*
 * Handles a second button of the dialog by restoring the bottom menu's left item to its default
 * colour and dismissing the dialog, without any server request or change to room state.
 */
package com.sellelio.live.ui.meeting.live

import android.view.View
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.sellelio.live.R
import com.sellelio.live.ui.meeting.live.MeetingLiveActivity.BottomMenuListener
import com.sellelio.live.ui.meeting.view.custom.MeetingLiveBottomFloatMenuView

/**
 * Unlike the first handler it returns true, after dismissing the dialog itself.
 */
internal class MeetingLiveActivityBottomMenuListenerOnClick2(private val bottomMenuListener: BottomMenuListener) :
    OnDialogButtonClickListener {
    override fun onClick(dialog: BaseDialog, v: View?): Boolean {
        val bottomMenuView: MeetingLiveBottomFloatMenuView? =
            bottomMenuListener.activity.findViewById<MeetingLiveBottomFloatMenuView?>(R.id.bottomMenu)
        if (bottomMenuView != null) {
            bottomMenuView.setDefaultColorLeft();
        }
        dialog.doDismiss()
        return true
    }
}
