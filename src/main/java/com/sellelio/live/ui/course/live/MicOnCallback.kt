/*
 * Handles the reply to a microphone-on request. On code 200 it clears the activity's soundOff flag
 * and shows a success toast; otherwise it shows the server's message. A null response or body is
 * ignored.
 */
package com.sellelio.live.ui.course.live

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class MicOnCallback(val listener: RTCLiveActivity.TopFloatMenuListener): JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        val body = response?.body() ?: return
        if (body.code == 200) {
            // Cleared only on code 200, so a refused request keeps the flag as it was.
            listener.activity.soundOff = false
            ToastUtils.showShort("开启成功")
        } else {
            ToastUtils.showShort(body.msg)
        }
    }
}
