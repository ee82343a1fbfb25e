package com.sellelio.live.ui.meeting.live

import com.sellelio.live.bean.meeting.MeetingRoomUser

// Callback that ignores the loaded room user list.
internal object RoomUsersIgnoreLambda : Function1<List<MeetingRoomUser>, Unit> {
    /**
     * Used where the online-user refresh is wanted only for its side effects.
     */
    override fun invoke(list: List<MeetingRoomUser>) {
    }
}
