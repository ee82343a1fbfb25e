/*
 * Puts the meeting activity into document presentation after entering a room. It shows the left
 * and right image views, sets the shared CodeMasterUtils mode to PDF, then calls refreshUI. After
 * that it tells the float menu it is not in video mode, and switches the video tiles to list
 * layout. It is the mirror image of the runnable that restores video mode.
 */
package com.sellelio.live.ui.meeting.live

import android.view.View
import android.widget.ImageView
import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.live.ui.meeting.live.MeetingLiveActivity.TRTCCloudImplListener
import com.sellelio.live.ui.meeting.view.custom.live.MeetingLiveFloatMenuLayout

internal class MeetingLiveActivityTRTCCloudImplListenerOnEnterRoomLambda1(private val trtcCloudImplListener: TRTCCloudImplListener) :
    Runnable {
    override fun run() {
        (trtcCloudImplListener.activity.findViewById<View>(R.id.left) as ImageView).visibility =
            View.VISIBLE

        //回调切换ppt
        (trtcCloudImplListener.activity.findViewById<View>(R.id.right) as ImageView).visibility =
            View.VISIBLE
        // The mode is set before refreshUI, the same order the video-mode runnable keeps.
        CodeMasterUtils.setPdfMode()
        trtcCloudImplListener.activity.refreshUI()
        val meetingLiveFloatMenuLayout =
            trtcCloudImplListener.activity.findViewById<MeetingLiveFloatMenuLayout?>(R.id.videoFloatMenuLayout)
        if (meetingLiveFloatMenuLayout != null) {
            // hideVideo(false) here pairs with hideVideo(true) in the video-mode runnable.
            meetingLiveFloatMenuLayout.hideVideo(false)
        }
        val videoFloatMenuLayout =
            trtcCloudImplListener.activity.findViewById<MeetingLiveFloatMenuLayout?>(R.id.videoFloatMenuLayout)
        videoFloatMenuLayout?.modeIsVideo(false)
        val layoutManager =
            trtcCloudImplListener.activity.findViewById<MeetingVideoLayoutManager?>(R.id.mTRTCVideoLayout)
        // MODE_LIST matches the layout the courseware dialog handler sets after its request
        // succeeds.
        layoutManager?.switchMode(MeetingVideoLayoutManager.MODE_LIST)
    }
}
