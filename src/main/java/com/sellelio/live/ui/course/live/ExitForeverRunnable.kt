/*
 * Acts on the dismiss-room reply on the UI thread. Code 200 leaves the room, and any other code
 * shows the server message as a long toast. Both cases close the exit dialog.
 */
package com.sellelio.live.ui.course.live

import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.network.bean.AppResponseBody

class ExitForeverRunnable(private val callback: ExitForeverCallback, private val response: Response<AppResponseBody<Any>>?):Runnable {
    override fun run() {
        // A null response or body returns early, so the exit dialog stays open.
        val body = response?.body() ?: return
        if(body.code == 200) {
            callback.shutdown.listener.activity.exitRoom()
            callback.shutdown.exitFragment.dismiss()
        }
        else {
            ToastUtils.showLong(body.msg.toString())
            callback.shutdown.exitFragment.dismiss()
        }
    }
}
