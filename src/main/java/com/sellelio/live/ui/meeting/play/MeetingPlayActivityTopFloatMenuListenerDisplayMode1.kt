/*
 * Toggles the meeting between PDF and video mode once the display-mode request succeeds. The
 * switch runs on the UI thread because it changes views. It reads the current mode from
 * CodeMasterUtils, flips it, refreshes the activity, then sets the video layout to grid for video
 * mode or list for PDF mode. The response body is not read, so every success callback toggles the
 * mode.
 */
package com.sellelio.live.ui.meeting.play

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.network.bean.AppResponseBody

class MeetingPlayActivityTopFloatMenuListenerDisplayMode1(private val listener: MeetingPlayActivity.TopFloatMenuListener) :
    JsonCallback<AppResponseBody<Any>>() {
    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
        // runOnUiThread runs the block at once when already on the main thread; otherwise it posts
        // the block to the main thread.
        listener.activity.runOnUiThread(Runnable {
            // Example: in PDF mode one success switches to video mode with grid layout, and the
            // next switches back to PDF mode with list layout.
            if (CodeMasterUtils.isPdfMode()) {
                //设置视频
                CodeMasterUtils.setVideoMode()
                listener.activity.refreshUI()
                listener.activity.findViewById<MeetingVideoLayoutManager?>(R.id.mTRTCVideoLayout)
                    ?.switchMode(
                        MeetingVideoLayoutManager.MODE_GRID
                    )
            } else {
                //设置PDF
                CodeMasterUtils.setPdfMode()
                listener.activity.refreshUI()
                listener.activity.findViewById<MeetingVideoLayoutManager?>(R.id.mTRTCVideoLayout)
                    ?.switchMode(
                        MeetingVideoLayoutManager.MODE_LIST
                    )
            }
        })
    }
}
