/*
 * Switches the play screen into video-only mode, the counterpart of
 * RTCPlayActivityOnEnterRoomLambda1. It hides the PDF pager and whiteboard, flags video mode,
 * locks scrolling and sets the grid video layout. No PDF is loaded and no tracking is recorded on
 * this path.
 */
package com.sellelio.live.ui.course.play

import android.view.View
import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.course.timetable.view.WhitePanView
import com.sellelio.live.view.MyScrollView
import com.sellelio.pdflib.PDfViewPager2

class RTCPlayActivityOnEnterRoomLambda2(private val listener: RTCPlayActivity.TRTCCloudImplListener) : Runnable {
    override fun run() {
        listener.mActivity.findViewById<PDfViewPager2>(R.id.pdfPlayViewPager)?.visibility =
            View.GONE
        listener.mActivity.findViewById<WhitePanView>(R.id.wpView)?.visibility = View.GONE
        // In video mode, the float menu's clear-brush and undo items are ignored.
        CodeMasterUtils.setVideoMode()
        listener.mActivity.findViewById<MyScrollView>(R.id.scrollView)?.enableScroll(false)
        listener.mActivity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
            ?.switchMode(MyTRTCVideoLayoutManager.MODE_GRID)
    }
}
