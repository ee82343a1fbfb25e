/*
 * Shows the result of an all-sound-on request as a dialog: a success tip on code 200, otherwise an
 * error tip with the server's message.
 */
package com.sellelio.live.ui.course.live

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.network.bean.AppResponseBody

class SoundOnAllCallback: JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        // A missing response or body becomes -1, so it falls into the error branch with the
        // fallback text.
        val code = response?.body()?.code ?: -1
        if (code != 200) {
            val msg = response?.body()?.msg ?: "服务器连接异常"
            DialogUtils.TipDialogErr(msg)
        } else {
            DialogUtils.TipDialogSuccess("已开启所有声音")
        }
    }

}
