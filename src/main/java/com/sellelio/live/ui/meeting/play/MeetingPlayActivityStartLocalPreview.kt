/*
 * Passes a list of room users to the video layout's updateUserInfo, always on the UI thread, so
 * callers can invoke it from any thread.
 */
package com.sellelio.live.ui.meeting.play

import com.blankj.utilcode.util.ThreadUtils
import com.sellelio.live.R
import com.sellelio.live.bean.meeting.MeetingRoomUser
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager

internal class MeetingPlayActivityStartLocalPreview(
    private val activity: MeetingPlayActivity
) : (List<MeetingRoomUser>) -> Unit {
    override fun invoke(itemList: List<MeetingRoomUser>) {
        ThreadUtils.runOnUiThread {
            activity.findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)
                ?.updateUserInfo(itemList)
        }
    }
}
