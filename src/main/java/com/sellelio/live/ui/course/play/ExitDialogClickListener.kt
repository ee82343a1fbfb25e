/*
 * Handles the exit dialog's button. It dismisses the dialog, tears down the bottom float menu
 * using the activity's window manager, and finishes the activity.
 */
package com.sellelio.live.ui.course.play

import android.view.View
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.sellelio.live.R
import com.sellelio.live.ui.course.view.custom.play.PlayBottomFloatMenuView

/**
 * 房间内部 退出课程按钮点击 点击事件
 * */
internal class ExitDialogClickListener(var mServerMessageHandler: ServerMessageHandler) : OnDialogButtonClickListener {

    override fun onClick(baseDialog: BaseDialog, v: View): Boolean {
        if (baseDialog != null) baseDialog.doDismiss()
        // The ?. on the result lets a layout without the bottomMenu view still finish the
        // activity.
        val playBottomMenu = mServerMessageHandler.activity.findViewById<PlayBottomFloatMenuView>(R.id.bottomMenu)
        playBottomMenu?.onDestroy(mServerMessageHandler.activity.windowManager)
        // Unlike ExitRoomClickListener, no exitRoom call is made here before finishing.
        mServerMessageHandler.activity.finish()
        baseDialog.doDismiss()
        return true
    }

}
