/*
 * A request callback whose onSuccess ignores the response. All other outcomes are left to
 * JsonCallback's inherited handling.
 */
package com.sellelio.live.ui.course.play

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class ServerMessageCallback : JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>) {
    }
}
