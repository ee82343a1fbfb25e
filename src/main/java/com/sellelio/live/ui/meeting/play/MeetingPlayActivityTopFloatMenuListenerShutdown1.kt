/*
 * Callback for the shutdown request that leaves the room whatever the outcome. onError calls the
 * parent handler first, then dismisses the dialog and exits just as onSuccess does, so the dialog
 * closes on either path.
 */
package com.sellelio.live.ui.meeting.play

import com.lzy.okgo.model.Response
import com.sellelio.base.utils.CustomProgress
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

/**
 * Shutdown result, success or failure: hides the progress dialog, then leaves the room.
 */
class MeetingPlayActivityTopFloatMenuListenerShutdown1(private val listener: MeetingPlayActivity.TopFloatMenuListener, private val dialog:CustomProgress) : JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        dialog.dismiss ()
        listener.activity.exitRoom()
    }

    override fun onError(response: Response<AppResponseBody<Any>>?) {
        super.onError(response)
        dialog.dismiss()
        listener.activity.exitRoom()
    }
}
