/*
 * Receives the server reply for clearing the WhitePanView and clears it locally only when the code
 * is 200. With any other code, or a null response or body, the server message appears in an error
 * dialog instead.
 */
package com.sellelio.live.ui.course.live

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.live.R
import com.sellelio.course.timetable.view.WhitePanView
import com.sellelio.network.bean.AppResponseBody

class BottomMenuListenerOnClick4(private val listener: RTCLiveActivity.BottomMenuListener) :
    JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        val code = response?.body()?.code
        val msg = response?.body()?.msg
        if (code == 200) {
            listener.activity.findViewById<WhitePanView>(R.id.wpView)?.clear()
        } else {
            DialogUtils.TipDialogErr(msg)
        }
    }
}
