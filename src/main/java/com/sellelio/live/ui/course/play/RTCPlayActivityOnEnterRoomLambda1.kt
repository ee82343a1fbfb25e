/*
 * Switches the play screen into courseware mode when run for
 * RTCPlayActivity.TRTCCloudImplListener. It shows the PDF pager and whiteboard, flags PDF mode and
 * loads the PDF. It then records the mode, enables scrolling and sets the list video layout.
 */
package com.sellelio.live.ui.course.play

import android.view.View
import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.course.timetable.view.WhitePanView
import com.sellelio.live.view.MyScrollView
import com.sellelio.pdflib.PDfViewPager2

class RTCPlayActivityOnEnterRoomLambda1(private val listener: RTCPlayActivity.TRTCCloudImplListener) : Runnable {
    override fun run() {
        listener.mActivity.findViewById<PDfViewPager2>(R.id.pdfPlayViewPager)?.visibility =
            View.VISIBLE
        listener.mActivity.findViewById<WhitePanView>(R.id.wpView)?.visibility = View.VISIBLE
        // Setting PDF mode here is what lets the float menu's clear-brush and undo items act.
        CodeMasterUtils.setPdfMode()
        listener.mActivity.initPDF()

        //代码埋点，标记当前使用课件模式上课
        listener.mActivity.trackData()
        listener.mActivity.findViewById<MyScrollView>(R.id.scrollView)?.enableScroll(true)
        // MODE_LIST pairs with courseware mode; the video-only path uses MODE_GRID.
        listener.mActivity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
            ?.switchMode(MyTRTCVideoLayoutManager.MODE_LIST)
    }
}
