/*
 * Observes room status updates and keeps the latest one on the activity as roomStatus. It also
 * passes the creator's user id, converted to a string, to the video layout manager through
 * setMySelfUserId.
 */
package com.sellelio.live.ui.meeting.play

import android.util.Log
import androidx.lifecycle.Observer
import com.sellelio.live.R
import com.sellelio.live.bean.meeting.MeetingRoomStatus
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager

internal class RoomStatusObserver(
        private val activity: MeetingPlayActivity
) : Observer<MeetingRoomStatus> {

    override fun onChanged(meetingRoomStatus: MeetingRoomStatus) {
        activity.apply {
            roomStatus = meetingRoomStatus

            // The layout view is asserted non-null, so this observer needs mTRTCVideoLayout to be
            // present in the activity's layout.
            findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)!!.setMySelfUserId(meetingRoomStatus.createUserId.toString())
            Log.e("RTCActivity", "找到创建者并设置成功," + meetingRoomStatus.createUserId)
        }
    }
}
