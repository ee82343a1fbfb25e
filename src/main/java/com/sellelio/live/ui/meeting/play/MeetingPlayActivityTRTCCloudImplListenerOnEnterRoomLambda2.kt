/*
 * Runnable that puts the meeting screen into video mode, reversing the PDF runnable step by step.
 * It hides the TicLiveView and sets the video flag in CodeMasterUtils. It then disables scrolling,
 * refreshes the activity and puts the video layout in grid mode.
 */
package com.sellelio.live.ui.meeting.play

import android.view.View
import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.live.ui.meeting.widget.TicLiveView
import com.sellelio.live.view.MyScrollView

class MeetingPlayActivityTRTCCloudImplListenerOnEnterRoomLambda2(private val listener: MeetingPlayActivity.TRTCCloudImplListener) :
    Runnable {
    override fun run() {
        listener.activity.findViewById<TicLiveView?>(R.id.ticLiveView)?.visibility = View.GONE
        CodeMasterUtils.setVideoMode()
        listener.activity.findViewById<MyScrollView?>(R.id.scrollView)?.enableScroll(false)
        listener.activity.refreshUI()
        // Grid goes with video mode, just as list goes with PDF mode in the PDF runnable and in
        // the display-mode toggle.
        listener.activity.findViewById<MeetingVideoLayoutManager?>(R.id.mTRTCVideoLayout)
            ?.switchMode(MeetingVideoLayoutManager.MODE_GRID)
    }
}
