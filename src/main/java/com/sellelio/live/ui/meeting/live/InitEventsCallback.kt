/*
 * JSON callback whose onSuccess does nothing, so a successful response is received and discarded.
 */
package com.sellelio.live.ui.meeting.live

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class InitEventsCallback : JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
    }
}
