/*
 * JSON callback that ignores a successful response, for use where a reply needs no handling.
 */
package com.sellelio.live.ui.meeting.play

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class EmptyJsonCallback : JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {}
}
