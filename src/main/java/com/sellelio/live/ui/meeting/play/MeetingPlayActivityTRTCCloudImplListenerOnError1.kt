/*
 * Network callback that, once the request succeeds, leaves the room, finishes the activity and
 * swaps the default close animation for a fade.
 */
package com.sellelio.live.ui.meeting.play

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class MeetingPlayActivityTRTCCloudImplListenerOnError1(private val listener: MeetingPlayActivity.TRTCCloudImplListener) :
    JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>) {
        listener.activity.exitRoom()
        listener.activity.finish()
        // overridePendingTransition has to be called right after finish for the fade to apply to
        // this closing activity.
        listener.activity
            .overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
