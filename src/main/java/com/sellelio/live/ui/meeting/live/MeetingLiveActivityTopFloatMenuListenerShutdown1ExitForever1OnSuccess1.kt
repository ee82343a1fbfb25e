/*
 * Applies the result of an exit request to the meeting activity. A 200 code makes the activity
 * exit the room and then closes the exit dialog, while any other code shows the server's message
 * and closes the dialog.
 */
package com.sellelio.live.ui.meeting.live

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.live.ui.course.view.dialog.common.ExitRoomDialogFragment
import com.sellelio.network.bean.AppResponseBody

internal class MeetingLiveActivityTopFloatMenuListenerShutdown1ExitForever1OnSuccess1(
        private val activity: MeetingLiveActivity,
        private val exit: ExitRoomDialogFragment,
        private val response: Response<AppResponseBody<Any>>?
) : Runnable {
    override fun run() {
        val body: AppResponseBody<Any>? = response?.body()
        if (body?.code == 200) {
            activity.exitRoom()
            exit.dismiss()
        } else {
            // With a null body neither branch runs, so the exit dialog stays open.
            body?.let {
                ToastUtils.showLong("${it.msg}")
                exit.dismiss()
            }
        }
    }
}
