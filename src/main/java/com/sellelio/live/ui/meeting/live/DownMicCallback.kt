/*
 * JSON callback that shows a long toast once the request succeeds; the response body is not read.
 */
package com.sellelio.live.ui.meeting.live

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class DownMicCallback : JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        // Any exception thrown while showing the toast is caught and dropped.
        try {
            ToastUtils.showLong("设置下麦成功")
        } catch (e: Exception) {
        }
    }
}
