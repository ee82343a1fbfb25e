/*
 * Handles the server reply to the camera-off request. A 200 code shows a success toast and any
 * other code shows the server's message; both refresh the float menu's video visibility.
 */
package com.sellelio.live.ui.course.live

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.ui.course.view.custom.live.LiveFloatMenuLayout
import com.sellelio.network.bean.AppResponseBody

class RTCLiveActivityTopFloatMenuListenerCameraOnCallback2(private val listener: RTCLiveActivity.TopFloatMenuListener) :
    JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        val body = response?.body()
        // A null body skips both the toast and the refresh; unlike the camera-on reply, audio
        // status is left untouched.
        if (body != null) {
            if (body.code == 200) {
                ToastUtils.showShort("关闭成功")
            } else {
                val msg = body.msg
                ToastUtils.showShort(msg)
            }
            listener.activity.findViewById<LiveFloatMenuLayout>(R.id.videoFloatMenuLayout)
                .updateVisiableVideo()
        }
    }
}
