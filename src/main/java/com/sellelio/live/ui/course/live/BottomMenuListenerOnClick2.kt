/*
 * Handles a dialog button that only resets the bottom menu's left colour and closes the dialog
 * itself, returning true and sending no request.
 */
package com.sellelio.live.ui.course.live

import android.view.View
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.sellelio.live.R
import com.sellelio.live.ui.course.view.custom.live.LiveBottomFloatMenuView

class BottomMenuListenerOnClick2(private val listener: RTCLiveActivity.BottomMenuListener) :
    OnDialogButtonClickListener {
    override fun onClick(baseDialog: BaseDialog, v: View?): Boolean {
        listener.activity.findViewById<LiveBottomFloatMenuView>(R.id.bottomMenu)?.setDefaultColorLeft()
        baseDialog.doDismiss()
        return true
    }
}
