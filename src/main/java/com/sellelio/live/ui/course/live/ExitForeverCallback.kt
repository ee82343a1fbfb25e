/*
 * Receives the reply to the dismiss-room request made by ShutdownExitCallback and passes it to
 * ExitForeverRunnable on the activity's UI thread.
 */
package com.sellelio.live.ui.course.live

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class ExitForeverCallback(val shutdown: ShutdownExitCallback): JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        shutdown.listener.activity.runOnUiThread(ExitForeverRunnable(this,response))
    }

}
