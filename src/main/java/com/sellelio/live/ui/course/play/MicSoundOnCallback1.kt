/*
 * Handles the reply to a mic-on request. On code 200 with a talking status, it starts local audio,
 * marks the local user's audio as on in the video layout and clears soundOff. Without talking
 * status it warns, and a non-200 code toasts the server msg.
 */
package com.sellelio.live.ui.course.play

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.bean.LiveStatusBean
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.network.bean.AppResponseBody

class MicSoundOnCallback1(private val listener: InitListener2) : JsonCallback<AppResponseBody<LiveStatusBean>>() {
    override fun onSuccess(
        response: Response<AppResponseBody<LiveStatusBean>>?
    ) {
        if (response != null) {
            if (response.body() != null) {
                if (response.body()!!.code == 200) {
                    if (response.body()!!.data.talking) {
                        listener.activity.startLocalAudio()
                        listener.activity.findViewById<MyTRTCVideoLayoutManager?>(R.id.mTRTCVideoLayout)
                            ?.updateAudioStatus(
                                listener.activity.mUserId.toString(), true
                            )
                        // Clearing soundOff matters beyond this callback, because the camera-on
                        // reply reads it to choose the audio indicator it shows.
                        listener.activity.soundOff = false
                        ToastUtils.showShort("开启成功")
                    } else {
                        ToastUtils.showLong("非上麦状态不可操作")
                    }
                } else {
                    ToastUtils.showShort(response.body()!!.msg)
                }
            }
        }
    }
}
