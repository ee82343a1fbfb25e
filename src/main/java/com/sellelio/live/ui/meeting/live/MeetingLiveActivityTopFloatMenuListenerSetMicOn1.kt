/*
 * Handles the server reply to turning the microphone on. Only a 200 code clears the activity's
 * soundOff flag and shows a toast, so a failed request leaves the flag as it was.
 */
package com.sellelio.live.ui.meeting.live

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.ui.meeting.live.MeetingLiveActivity.TopFloatMenuListener
import com.sellelio.network.bean.AppResponseBody

class MeetingLiveActivityTopFloatMenuListenerSetMicOn1(private val topFloatMenuListener: TopFloatMenuListener) :
        JsonCallback<AppResponseBody<Any?>?>() {
    override fun onSuccess(response: Response<AppResponseBody<Any?>?>?) {
        val body: AppResponseBody<Any?>? = response?.body()
        if (body?.code == 200) {
            topFloatMenuListener.activity.soundOff = false
            ToastUtils.showShort("开启成功")
        } else {
            // Other codes show the server's msg, while a null body shows nothing.
            body?.let {
                ToastUtils.showShort(it.msg)
            }
        }
    }
}
