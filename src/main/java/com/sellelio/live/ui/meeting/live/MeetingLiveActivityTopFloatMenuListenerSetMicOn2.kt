/*
 * Handles the server reply to turning the microphone off. Only a 200 code sets soundOff, the flag
 * the camera-on callback later inverts to choose the audio status.
 */
package com.sellelio.live.ui.meeting.live

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.ui.meeting.live.MeetingLiveActivity.TopFloatMenuListener
import com.sellelio.network.bean.AppResponseBody

class MeetingLiveActivityTopFloatMenuListenerSetMicOn2(private val topFloatMenuListener: TopFloatMenuListener) :
        JsonCallback<AppResponseBody<Any?>?>() {
    override fun onSuccess(response: Response<AppResponseBody<Any?>?>?) {
        val body: AppResponseBody<Any?>? = response?.body()
        if (body?.code == 200) {
            topFloatMenuListener.activity.soundOff = true
            ToastUtils.showShort("关闭成功")
        } else {
            // Other codes show the server's msg, while a null body shows nothing.
            body?.let {
                ToastUtils.showShort(it.msg)
            }
        }
    }
}
