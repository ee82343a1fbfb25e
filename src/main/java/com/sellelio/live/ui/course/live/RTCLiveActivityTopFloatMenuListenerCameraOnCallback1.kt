/*
 * Handles the server reply to the camera-on request. A 200 code shows a success toast, and any
 * other code shows the server's message.
 */
package com.sellelio.live.ui.course.live

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.live.ui.course.view.custom.live.LiveFloatMenuLayout
import com.sellelio.network.bean.AppResponseBody

class RTCLiveActivityTopFloatMenuListenerCameraOnCallback1(private val listener: RTCLiveActivity.TopFloatMenuListener) :
    JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        val body = response?.body()
        // With a null body nothing happens, not even the refresh below.
        if (body != null) {
            if (body.code == 200) {
                ToastUtils.showShort("开启成功")
            } else {
                val msg = body.msg
                ToastUtils.showShort(msg)
            }
            // Both outcomes refresh the float menu's video visibility. They also set this user's
            // audio status in the video layout to the opposite of soundOff.
            listener.activity.findViewById<LiveFloatMenuLayout>(R.id.videoFloatMenuLayout).updateVisiableVideo()
            listener.activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
                ?.updateAudioStatus(
                    listener.activity.mUserId.toString(),
                    !listener.activity.soundOff
                )
        }
    }
}
