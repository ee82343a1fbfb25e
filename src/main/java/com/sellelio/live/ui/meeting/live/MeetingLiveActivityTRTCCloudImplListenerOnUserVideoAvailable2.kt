/*
 * Handles the member list fetched after a user's video availability changes. It records each
 * member's name by id in the activity's userMap and caches the whole list under a room-specific
 * key. It then passes the change to onVideoChange and refreshes the video layout's user info. The
 * user id and availability flag are captured at construction, so they describe the triggering
 * event rather than the moment the list arrives.
 */
package com.sellelio.live.ui.meeting.live

import com.blankj.utilcode.util.ToastUtils
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.live.R
import com.sellelio.live.bean.meeting.MeetingLiveRoomUserList
import com.sellelio.live.bean.meeting.MeetingRoomUser
import com.sellelio.live.tencent.course.widget.MeetingVideoLayoutManager
import com.sellelio.live.ui.meeting.live.MeetingLiveActivity.TRTCCloudImplListener

internal class MeetingLiveActivityTRTCCloudImplListenerOnUserVideoAvailable2(private val trtcCloudImplListener: TRTCCloudImplListener, private val userId: String?, private val available: Boolean) :
        (MutableList<MeetingRoomUser>) -> Unit {
    override fun invoke(roomMembers: MutableList<MeetingRoomUser>) {
        // An empty list skips every update, including onVideoChange, and only shows a long toast.
        if (roomMembers.isNotEmpty()) {
            for (meetingRoomUser in roomMembers) {
                val id = meetingRoomUser.userId
                val nikeName = meetingRoomUser.name
                // Ids are stored as strings, and a duplicate id keeps the last name seen.
                trtcCloudImplListener.activity.userMap.put(id.toString(), nikeName)
            }
            // For room 12 the key is USER_ROOM_ULS12, so each room keeps its own cached list.
            MmkvHelper.getInstance().putObject("USER_ROOM_ULS${trtcCloudImplListener.activity.mRoomId}", MeetingLiveRoomUserList(roomMembers,0))
            trtcCloudImplListener.activity.apply {
                // userId is asserted non-null here, so a null id throws before the layout update.
                onVideoChange(this@MeetingLiveActivityTRTCCloudImplListenerOnUserVideoAvailable2.userId!!, 0, available)
                val mTRTCVideoLayout =
                        findViewById<MeetingVideoLayoutManager>(R.id.mTRTCVideoLayout)
                if (mTRTCVideoLayout != null) {
                    mTRTCVideoLayout.updateUserInfo(roomMembers)

                }
            }
        } else {
            ToastUtils.showLong("拉取不到成员列表，展示失败")
        }
    }
}
