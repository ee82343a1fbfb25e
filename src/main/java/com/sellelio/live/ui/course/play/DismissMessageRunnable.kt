/*
 * Dismisses the given message dialog if there is one, then leaves the room and finishes the
 * activity. Any exception while dismissing is swallowed, so the exit still runs.
 */
package com.sellelio.live.ui.course.play

import com.kongzue.dialog.v3.MessageDialog

/**
 * 关闭提示弹窗并退出房间
 * */
internal class DismissMessageRunnable(
    var mServerMessageHandler: ServerMessageHandler,
    private var ms: MessageDialog?
) : Runnable {
    override fun run() {
        try {
            ms?.doDismiss()
        } catch (E: Exception) {
        }
        mServerMessageHandler.activity.exitRoom()
        mServerMessageHandler.activity.finish()
    }

}
