/*
 * Handles the reply to a microphone-off request. On code 200 it sets the activity's soundOff flag
 * and shows a success toast; otherwise it shows the server's message. A null response or body is
 * ignored.
 */
package com.sellelio.live.ui.course.live

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class MicOffCallback( val listener: RTCLiveActivity.TopFloatMenuListener): JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        val body = response?.body() ?: return
        if (body.code == 200) {
            // soundOff changes only after the server accepts, so the flag follows the server's
            // answer.
            listener.activity.soundOff = true
            ToastUtils.showShort("关闭成功")
        } else {
            ToastUtils.showShort(body.msg)
        }
    }
}
