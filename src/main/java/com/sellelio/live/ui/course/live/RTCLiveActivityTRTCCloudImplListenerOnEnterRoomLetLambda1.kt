/*
 * Puts the live activity into document mode. It records PDF mode, refreshes the UI, enables and
 * initialises the PDF view, calls trackData, turns scrolling on, marks the float menu as not video
 * and shows the video tiles as a list.
 */
package com.sellelio.live.ui.course.live

import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.live.ui.course.view.custom.live.LiveFloatMenuLayout
import com.sellelio.live.view.MyScrollView

class RTCLiveActivityTRTCCloudImplListenerOnEnterRoomLetLambda1(private val listener: RTCLiveActivity.TRTCCloudImplListener):Runnable{
    override fun run() {
        // The mode is recorded before refreshUI runs.
        CodeMasterUtils.setPdfMode()
        listener.activity.refreshUI()
        listener.activity.enablePDF(true)
        listener.activity.initPDF()
        listener.activity.trackData()
        listener.activity.findViewById<MyScrollView>(R.id.scrollView)?.enableScroll(true)
        listener.activity.findViewById<LiveFloatMenuLayout>(R.id.videoFloatMenuLayout)
            .modeIsVideo(false)
        listener.activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
            ?.switchMode(MyTRTCVideoLayoutManager.MODE_LIST)
    }

}
