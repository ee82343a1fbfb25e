/*
 * Handles the refuse button of a request to go on mic by sending a "refuse" reply for the
 * activity's room. When the reply succeeds, it shows the server message, if there is one, and
 * closes the dialog.
 */
package com.sellelio.live.ui.meeting.play

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.model.LiveStudentMeetingModel
import com.sellelio.network.bean.AppResponseBody

internal class RefuseClickListener(
        private val holder: MeetingPlayActivityServerMessageObserver
) : OnDialogButtonClickListener {

    /**
     * Returns true before the reply arrives; the dialog is closed only from onSuccess.
     */
    override fun onClick(dialog: BaseDialog?, v: View?): Boolean {
        LiveStudentMeetingModel.get().init(holder.activity.mRoomId)
                .replyTalk("refuse", object : JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                        response?.body()?.msg?.let { ToastUtils.showLong(it) }
                        dialog!!.doDismiss()
                    }
                })
        return true
    }
}
