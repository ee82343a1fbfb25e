/*
 * Handles the server reply to turning the camera on. A body code of 200 shows a success toast and
 * updates the local user's tile in the video layout, while any other code shows the server's
 * message.
 */
package com.sellelio.live.ui.meeting.live

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.live.ui.meeting.live.MeetingLiveActivity.TopFloatMenuListener
import com.sellelio.network.bean.AppResponseBody

class MeetingLiveActivityTopFloatMenuListenerCameraOn1(private val topFloatMenuListener: TopFloatMenuListener) :
        JsonCallback<AppResponseBody<Any?>?>() {
    override fun onSuccess(response: Response<AppResponseBody<Any?>?>?) {
        val body: AppResponseBody<Any?>? = response?.body()
        if (body?.code == 200) {
            ToastUtils.showShort("开启成功")
            val layoutManager =
                    topFloatMenuListener.activity.findViewById<MeetingVideoLayoutManager?>(R.id.mTRTCVideoLayout)
            if (layoutManager != null) {
                // The flag passed is the inverse of soundOff, so with soundOff false, user 7's
                // tile, keyed by the string "7", is marked with audio on.
                layoutManager.updateAudioStatus(
                        "${topFloatMenuListener.activity.mUserId}",
                        !topFloatMenuListener.activity.soundOff
                )
            }
        } else {
            // A null body, including a null response, lands here and shows nothing.
            body?.let {
                ToastUtils.showShort(it.msg)
            }
        }
    }
}
