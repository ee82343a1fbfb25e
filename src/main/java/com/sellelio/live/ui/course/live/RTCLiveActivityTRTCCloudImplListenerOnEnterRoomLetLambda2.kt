/*
 * Puts the live activity into video mode, the counterpart of the document-mode runnable. It
 * records video mode, refreshes, turns off the PDF view and scrolling, marks the float menu as
 * video and shows the video tiles in a grid.
 */
package com.sellelio.live.ui.course.live

import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.live.ui.course.view.custom.live.LiveFloatMenuLayout
import com.sellelio.live.view.MyScrollView

class RTCLiveActivityTRTCCloudImplListenerOnEnterRoomLetLambda2(private val listener: RTCLiveActivity.TRTCCloudImplListener):Runnable{
    override fun run() {
        CodeMasterUtils.setVideoMode()
        listener.activity.refreshUI()
        // Unlike document mode, this path makes no initPDF or trackData call.
        listener.activity.enablePDF(false)
        listener.activity.findViewById<MyScrollView>(R.id.scrollView)?.enableScroll(false)
        listener.activity.findViewById<LiveFloatMenuLayout>(R.id.videoFloatMenuLayout)
            .modeIsVideo(true)
        listener.activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
            ?.switchMode(MyTRTCVideoLayoutManager.MODE_GRID)
    }

}
