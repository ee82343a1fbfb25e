/*
 * Handles the reply to a mic-off request: on code 200 it sets soundOff to true and toasts success,
 * otherwise it toasts the server msg. Only the flag changes here, and the layout's audio indicator
 * is not updated, although a later camera-on reply reads the flag.
 */
package com.sellelio.live.ui.course.play

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.bean.LiveStatusBean
import com.sellelio.network.bean.AppResponseBody

class MicSoundOnCallback2(private val listener: InitListener2) : JsonCallback<AppResponseBody<LiveStatusBean>>() {
    override fun onSuccess(response: Response<AppResponseBody<LiveStatusBean>>?) {
        if (response != null) {
            if (response.body() != null) {
                if (response.body()!!.code == 200) {
                    listener.activity.soundOff = true
                    ToastUtils.showShort("关闭成功")
                } else {
                    ToastUtils.showShort(response.body()!!.msg)
                }
            }
        }
    }
}
