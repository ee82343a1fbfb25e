/*
 * Runnable that puts the meeting screen into PDF mode. It shows the TicLiveView, sets the PDF flag
 * in CodeMasterUtils, enables scrolling, refreshes the activity UI and puts the video layout in
 * list mode. Each view lookup uses a safe call, so a view that findViewById cannot find is skipped
 * without error.
 */
package com.sellelio.live.ui.meeting.play

import android.view.View
import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.live.ui.meeting.widget.TicLiveView
import com.sellelio.live.view.MyScrollView

/**
 * Holds the TRTCCloudImplListener only to reach its activity.
 */
class MeetingPlayActivityTRTCCloudImplListenerOnEnterRoomLambda1(private val listener: MeetingPlayActivity.TRTCCloudImplListener) :
    Runnable {
    override fun run() {
        listener.activity.findViewById<TicLiveView?>(R.id.ticLiveView)?.visibility = View.VISIBLE
        CodeMasterUtils.setPdfMode()
        listener.activity.findViewById<MyScrollView?>(R.id.scrollView)?.enableScroll(true)
        listener.activity.refreshUI()
        // MODE_LIST is the layout used with PDF mode here.
        listener.activity.findViewById<MeetingVideoLayoutManager?>(R.id.mTRTCVideoLayout)
            ?.switchMode(MeetingVideoLayoutManager.MODE_LIST)
    }
}
