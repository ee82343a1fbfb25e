/*
 * Receives a JSON response typed as AppResponseBody<Any> and does nothing with it on success.
 */
package com.sellelio.live.ui.course.play

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class RTCPlayActivityOnDestroyCallback :
    JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>) {

    }
}
