/*
 * Receives the fetched room member list after a user's video availability changes. A non-empty
 * list updates the activity's userId-to-name map and its current member list, then reports the
 * video change for the target user and pushes the members to the video layout. An empty list
 * changes nothing in the activity and only shows a toast.
 */
package com.sellelio.live.ui.meeting.play

import com.blankj.utilcode.util.ToastUtils
import com.sellelio.live.R
import com.sellelio.live.bean.meeting.MeetingRoomUser
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager

class MeetingPlayActivityTRTCCloudImplListenerOnUserVideoAvailable2(private val listener: MeetingPlayActivity.TRTCCloudImplListener, private val targetUserId: String?, private val available: Boolean) :
    ((List<MeetingRoomUser>) -> Unit) {
    override fun invoke(roomMembers: List<MeetingRoomUser>) {
        if (roomMembers.isNotEmpty()) {
            for (user in roomMembers) {
                val userId = user.userId
                val name = user.name
                // Keys are the user id as a string, so a later member with the same id overwrites
                // the earlier name.
                listener.activity
                    .userMap[userId.toString()] = name
            }
            listener.activity.currentUserList =
                roomMembers
            // targetUserId!! requires a non-null id, and 0 is passed as the second argument. By
            // this point the map and the member list have already been updated.
            listener.activity
                .onVideoChange(targetUserId!!, 0, available)
            listener.activity
                .findViewById<MeetingVideoLayoutManager?>(R.id.mTRTCVideoLayout)?.updateUserInfo(roomMembers)
        } else {
            // The toast says the member list could not be fetched, so nothing could be shown.
            ToastUtils.showLong("拉取不到成员列表，展示失败")
        }

    }
}
