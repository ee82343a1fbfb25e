/*
 * Returns the meeting activity to video presentation. It hides the left and right image views,
 * sets the shared CodeMasterUtils mode to video, calls refreshUI, and tells the float menu it is
 * in video mode. It follows the document-mode runnable step for step with each flag inverted, and
 * ends with the grid layout.
 */
package com.sellelio.live.ui.meeting.live

import android.view.View
import android.widget.ImageView
import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.live.ui.meeting.live.MeetingLiveActivity.TRTCCloudImplListener
import com.sellelio.live.ui.meeting.view.custom.live.MeetingLiveFloatMenuLayout

internal class MeetingLiveActivityTRTCCloudImplListenerOnEnterRoomLambda2(private val trtcCloudImplListener: TRTCCloudImplListener) :
    Runnable {
    override fun run() {
        (trtcCloudImplListener.activity.findViewById<View>(R.id.left) as ImageView).visibility =
            View.GONE
        (trtcCloudImplListener.activity.findViewById<View>(R.id.right) as ImageView).visibility =
            View.GONE
        // The mode is set before refreshUI, in the same order as the document-mode runnable.
        CodeMasterUtils.setVideoMode()
        trtcCloudImplListener.activity.refreshUI()
        val meetingLiveFloatMenuLayout =
            trtcCloudImplListener.activity.findViewById<MeetingLiveFloatMenuLayout?>(R.id.videoFloatMenuLayout)
        if (meetingLiveFloatMenuLayout != null) {
            // hideVideo(true) and modeIsVideo(true) below both target the same float menu view,
            // reversing the false values the document runnable passes.
            meetingLiveFloatMenuLayout.hideVideo(true)

        }
        val videoFloatMenuLayout =
            trtcCloudImplListener.activity.findViewById<MeetingLiveFloatMenuLayout?>(R.id.videoFloatMenuLayout)
        videoFloatMenuLayout?.modeIsVideo(true)
        val layoutManager =
            trtcCloudImplListener.activity.findViewById<MeetingVideoLayoutManager?>(R.id.mTRTCVideoLayout)
        // MODE_GRID is the video layout mode, paired with MODE_LIST for document mode.
        layoutManager?.switchMode(MeetingVideoLayoutManager.MODE_GRID)
    }
}
