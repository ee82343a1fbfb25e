/*
 * Handles the reply to a camera-on request. With code 200 and talking true, it starts the local
 * preview, shows a success toast and refreshes this user's audio status in the video layout. With
 * code 200 and talking false, it toasts that the action needs on-mic status. Other codes show the
 * server message, and a null response or body does nothing.
 */
package com.sellelio.live.ui.meeting.play

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.bean.LiveStatusBean
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.network.bean.AppResponseBody

class MeetingPlayActivityTopFloatMenuListenerCameraOn1(private val listener: MeetingPlayActivity.TopFloatMenuListener) :
    JsonCallback<AppResponseBody<LiveStatusBean>>() {
    override fun onSuccess(response: Response<AppResponseBody<LiveStatusBean>>?) {
        response?.body()?.let {
            if (it.code == 200) {
                // The camera starts only when the server reports talking as true.
                if (it.data.talking) {
                    //开启说话
                    listener.activity.startLocalPreview()
                    ToastUtils.showShort("开启成功")
                    // The audio status passed is the inverse of soundOff. For example, soundOff
                    // true passes false. The key is mUserId as a string.
                    listener.activity.findViewById<MeetingVideoLayoutManager?>(R.id.mTRTCVideoLayout)
                        ?.updateAudioStatus(listener.activity.mUserId.toString(), !listener.activity.soundOff)
                } else {
                    ToastUtils.showShort("非上麦状态不能操作")
                }
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
    }
}
