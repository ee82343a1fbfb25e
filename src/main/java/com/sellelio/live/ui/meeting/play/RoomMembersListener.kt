/*
 * Function object that receives the room member list. It stores the list on the activity as
 * currentUserList and passes it to the video layout manager so the user info is updated.
 */
package com.sellelio.live.ui.meeting.play

import com.sellelio.live.R
import com.sellelio.live.bean.meeting.MeetingRoomUser
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager

internal class RoomMembersListener(
        private val holder: MeetingPlayActivityServerMessageObserver
) : (List<MeetingRoomUser>) -> Unit {

    override fun invoke(roomMembers: List<MeetingRoomUser>) {
        holder.activity.apply {
            currentUserList = roomMembers
            val mTRTCVideoLayout = findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)
            mTRTCVideoLayout.updateUserInfo(roomMembers)
        }
    }
}
