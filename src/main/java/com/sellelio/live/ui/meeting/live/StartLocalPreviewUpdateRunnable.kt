/*
 * Posted to the UI thread by StartLocalPreviewListener, it passes the user list to the video
 * layout manager, which it finds through the listener's activity.
 */
package com.sellelio.live.ui.meeting.live

import com.sellelio.live.R
import com.sellelio.live.bean.meeting.MeetingRoomUser
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager

internal class StartLocalPreviewUpdateRunnable (
    private val outer:StartLocalPreviewListener,
    private val itemList: List<MeetingRoomUser>
) : Runnable {


    override fun run() {
        val mTRTCVideoLayout: MeetingVideoLayoutManager? =
            outer.activity.findViewById(R.id.mTRTCVideoLayout)
        // The update is skipped when no view with this id is found.
        mTRTCVideoLayout?.updateUserInfo(itemList)
    }

}
