/*
 * Request callback whose onSuccess is empty, so a successful response has no effect here.
 */
package com.sellelio.live.ui.course.live

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class RTCLiveActivityInitPDF2OnPageScrollStateChanged1 : JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>) {
    }
}
