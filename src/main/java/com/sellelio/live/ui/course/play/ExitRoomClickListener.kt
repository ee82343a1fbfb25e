/*
 * Handles the exit-course button by calling exitRoom first and then finishing the activity. It
 * does not dismiss the dialog or tear down the bottom menu itself.
 */
package com.sellelio.live.ui.course.play

import android.view.View
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog

/**
 * 房间内部 退出课程按钮点击 点击事件
 * */
internal class ExitRoomClickListener(var mServerMessageHandler: ServerMessageHandler) : OnDialogButtonClickListener {

    override fun onClick(baseDialog: BaseDialog, v: View): Boolean {

        mServerMessageHandler.activity.exitRoom()
        mServerMessageHandler.activity.finish()
        return true

    }

}
