/*
 * Handles the result of the student certification POST for one StudentAuthActivity, and switches
 * to the UI thread for every reaction. On success it dismisses the wait dialog, shows a toast and
 * posts true on USER_INFO_RELOAD so listeners reload user info. It then finishes the activity. An
 * error instead calls authFail, and an empty response does nothing.
 */
package com.sellelio.my.ui.auth

import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.v3.WaitDialog
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.toast
import com.sellelio.network.bean.Arp

class StudentAuthCallback(val activity: StudentAuthActivity) : JsonCallbackImpl<Arp<Any>, Any>() {
    override fun success(data: Any) {


        activity.runOnUiThread {
            WaitDialog.dismiss()
            toast("认证成功")
            LiveEventBus.get<Boolean>("USER_INFO_RELOAD").post(true)
            activity.finish()
        }
    }

    override fun empty() {

    }

    /** A refused certification shows the failure dialog instead of the toast. */
    override fun error(msg: String, code: Int, isShow: Boolean) {
        activity.runOnUiThread {
            WaitDialog.dismiss()
            activity.authFail()
        }
    }
}
