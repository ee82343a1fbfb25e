/*
 * Handles the reply to a mic-off request. Code 200 sets the activity's soundOff flag and shows a
 * success toast, and other codes show the server message. No audio call is made here; only the
 * flag changes.
 */
package com.sellelio.live.ui.meeting.play

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.bean.LiveStatusBean
import com.sellelio.network.bean.AppResponseBody

class MeetingPlayActivityTopFloatMenuListenerMicSoundOn2(private val listener: MeetingPlayActivity.TopFloatMenuListener) :
    JsonCallback<AppResponseBody<LiveStatusBean>>() {
    override fun onSuccess(response: Response<AppResponseBody<LiveStatusBean>>?) {
        response?.body()?.let {
            if (it.code == 200) {
                // With soundOff set, the camera-on handler reports this user's audio as off.
                listener.activity.soundOff = true
                ToastUtils.showShort("关闭成功")
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
    }
}
