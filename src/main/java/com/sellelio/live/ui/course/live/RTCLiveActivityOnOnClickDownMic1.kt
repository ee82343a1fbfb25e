/*
 * Request callback that shows a long toast with a fixed message on success. Any exception thrown
 * while showing the toast is caught and ignored.
 */
package com.sellelio.live.ui.course.live

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class RTCLiveActivityOnOnClickDownMic1 : JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>) {
        try {
            ToastUtils.showLong(("\u8bbe\u7f6e\u4e0b\u9ea6\u6210\u529f"))
        } catch (e: Exception) {
        }
    }
}
