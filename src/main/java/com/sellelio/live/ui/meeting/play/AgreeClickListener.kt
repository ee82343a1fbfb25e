/*
 * Handles the agree button of a dialog for a request to go on mic. It sends an "agree" reply for
 * the activity's room through LiveStudentMeetingModel, and when the server answers it moves the
 * activity into speaking mode on the UI thread. A response code other than 200 only shows the
 * server message and closes the dialog. A 200 sets CodeMasterUtils.isShangma, starts local camera
 * preview and audio, resets the top float menu and picks a layout mode for the video view.
 */
package com.sellelio.live.ui.meeting.play

import android.util.Log
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.model.LiveStudentMeetingModel
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.live.ui.meeting.view.custom.play.MeetingPlayFloatMenuLayout
import com.sellelio.network.bean.AppResponseBody

internal class AgreeClickListener(
        private val holder: MeetingPlayActivityServerMessageObserver,
        private val toUserId: Int,
        private val cRoomId: Int?
) : OnDialogButtonClickListener {

    /**
     * The result is returned before the network reply arrives, so the dialog is only dismissed
     * later, inside the callback.
     */
    override fun onClick(dialog: BaseDialog?, v: View?): Boolean {
        holder.activity.apply {
            LiveStudentMeetingModel.get().init(mRoomId)
                    .replyTalk("agree", object : JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                            Log.e("RTCActivity", "收到上麦请求" + mUserId + "," + toUserId + "," + mRoomId + "," + cRoomId)
                            // The rest runs through runOnUiThread because it touches views and
                            // starts local media.
                            runOnUiThread {
                                // A missing response or body also counts as a failure, since a
                                // null code is not 200; in that case no toast is shown.
                                if (response?.body()?.code != 200) {
                                    response?.body()?.msg?.let { ToastUtils.showLong(it) }
                                    dialog!!.doDismiss()
                                    return@runOnUiThread
                                }
                                // Marks the user as on mic in the shared CodeMasterUtils state
                                // before local media is started.
                                CodeMasterUtils.isShangma = true

                                startLocalPreview()
                                startLocalAudio()
                                findViewById<MeetingPlayFloatMenuLayout>(R.id.topPlayFloatMenuLayout)
                                        .resetStatus()
                                // MODE_GRID is used in video mode, MODE_LIST otherwise.
                                if (CodeMasterUtils.isVideoMode()) {
                                    // findViewById may return null here, and then the mode is not
                                    // switched.
                                    findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)?.switchMode(MeetingVideoLayoutManager.MODE_GRID)
                                } else {
                                    findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)?.switchMode(MeetingVideoLayoutManager.MODE_LIST)
                                }
                                // On success the server message is shown too, if the body has one.
                                response?.body()?.msg?.let { ToastUtils.showLong(it) }
                                dialog!!.doDismiss()
                            }
                        }
                    })
        }
        return true
    }
}
