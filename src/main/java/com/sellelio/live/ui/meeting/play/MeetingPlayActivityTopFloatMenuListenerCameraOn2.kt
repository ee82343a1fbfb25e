/*
 * Handles the reply to a camera-off request. Code 200 shows a close-success toast, and any other
 * code shows the server message. A null response or body does nothing.
 */
package com.sellelio.live.ui.meeting.play

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.bean.LiveStatusBean
import com.sellelio.network.bean.AppResponseBody

class MeetingPlayActivityTopFloatMenuListenerCameraOn2 : JsonCallback<AppResponseBody<LiveStatusBean>>() {
    override fun onSuccess(response: Response<AppResponseBody<LiveStatusBean>>?) {
        response?.body()?.let {
            if (it
                        .code == 200
            ) {
                it.data.talking
                ToastUtils.showShort("关闭成功")
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
    }
}
