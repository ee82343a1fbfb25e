/*
 * Handles the server reply to turning the camera off: code 200 shows a success toast, any other
 * code shows the server's message, and no view or field changes either way.
 */
package com.sellelio.live.ui.meeting.live

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class MeetingLiveActivityTopFloatMenuListenerCameraOn2 :
        JsonCallback<AppResponseBody<Any?>?>() {
    override fun onSuccess(response: Response<AppResponseBody<Any?>?>?) {
        val body: AppResponseBody<Any?>? = response?.body()
        if (body?.code == 200) {
            ToastUtils.showShort("关闭成功")
        } else {
            body?.let {
                ToastUtils.showShort(it.msg)
            }
        }
    }
}
