/*
 * Reports the result of a request to turn on all sound with a tip dialog, showing success only
 * when the body's code equals 200.
 */
package com.sellelio.live.ui.meeting.live

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.network.bean.AppResponseBody

class SoundOnAllCallback : JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        val body = response?.body()
        val code = if (body == null) null else body.code
        // A missing response or body is treated as an error; the error dialog shows msg, or a
        // fixed text if msg is null.
        if (code != 200) {
            DialogUtils.TipDialogErr(body?.msg ?: "服务器连接异常")
        } else {
            DialogUtils.TipDialogSuccess("已开启所有声音")
        }
    }
}
