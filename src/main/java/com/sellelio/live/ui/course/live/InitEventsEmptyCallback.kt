/*
 * A JSON callback for AppResponseBody replies whose onSuccess ignores the response, so nothing
 * changes on the client.
 */
package com.sellelio.live.ui.course.live

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class InitEventsEmptyCallback: JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {

    }

}
