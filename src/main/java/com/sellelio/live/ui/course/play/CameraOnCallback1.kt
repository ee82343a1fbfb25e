/*
 * Handles the server reply to a camera-on request. On code 200 it starts local preview only when
 * the returned status says the user is talking, and warns otherwise. A non-200 code toasts the
 * server msg, and a null response or body is ignored.
 */
package com.sellelio.live.ui.course.play

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.bean.LiveStatusBean
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.network.bean.AppResponseBody

class CameraOnCallback1(private val listener: InitListener2) : JsonCallback<AppResponseBody<LiveStatusBean>>() {
    override fun onSuccess(response: Response<AppResponseBody<LiveStatusBean>>?) {
        if (response != null) {
            if (response.body() != null) {
                if (response.body()!!.code == 200) {
                    if (response.body()!!.data.talking) {
                        listener.activity.startLocalPreview()
                        ToastUtils.showShort("开启成功")
                        // The local user's audio indicator follows soundOff, which the mic
                        // callbacks maintain. For example, soundOff = true after a mic-off reply
                        // shows audio as off here.
                        listener.activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
                            ?.updateAudioStatus(
                                listener.activity.mUserId.toString(),
                                !listener.activity.soundOff
                            )
                    } else {
                        ToastUtils.showShort("非上麦状态不能操作")
                    }
                } else {
                    ToastUtils.showShort(response.body()!!.msg)
                }
            }
        }
    }
}
