/*
 * Runs with the room's user list when a user's video availability changes, caching names before
 * passing the change on to onVideoChange.
 */
package com.sellelio.live.ui.course.live

import com.sellelio.base.storage.MmkvHelper
import com.sellelio.live.bean.LiveRoomUserList
import com.sellelio.live.bean.RoomUserList
import kotlin.jvm.internal.Lambda

class RTCLiveActivityTRTCCloudImplListenerOnUserVideoAvailableLambda(private val listener: RTCLiveActivity.TRTCCloudImplListener, private val userId: String?, private val available: Boolean) :
    Lambda<Unit>(1), Function1<List<RoomUserList>?, Unit> {
    override fun invoke(it: List<RoomUserList>?) {
        if (!it.isNullOrEmpty()) {
            for (bean in it) {
                val userId = bean.userId
                val userName = bean.name
                // Maps each entry's userId text to its name; a repeated id keeps the last name.
                listener.activity.userMap[userId.toString()] = userName
            }
            val liveRoomUserList = LiveRoomUserList(it, 0)
            // Saved per room, so room 42 is stored under "USER_ROOM_ULS42".
            MmkvHelper.getInstance()
                .putObject("USER_ROOM_ULS" + listener.activity.mRoomId, liveRoomUserList)
        }
        // Called even for a null or empty list; userId must be non-null here.
        listener.activity.onVideoChange(userId!!, 0, available, it)
    }

}
