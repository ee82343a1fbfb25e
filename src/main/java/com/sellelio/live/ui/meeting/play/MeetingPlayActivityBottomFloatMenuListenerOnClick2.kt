/*
 * Handles the server reply to a hand-raise request. Code 200 shows a success toast, and any other
 * code shows the server's message. A null response or body shows nothing.
 */
package com.sellelio.live.ui.meeting.play

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class MeetingPlayActivityBottomFloatMenuListenerOnClick2 : JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        val body = response?.body()
        if (body != null) {
            if (body.code == 200) {
                //成功
                ToastUtils.showShort("举手成功")
            } else {
                // Any exception thrown while showing the server message is swallowed, so the
                // callback returns without error.
                try {
                    ToastUtils.showShort(body.msg)
                } catch (e: Exception) {
                }
            }

        }
    }

}
