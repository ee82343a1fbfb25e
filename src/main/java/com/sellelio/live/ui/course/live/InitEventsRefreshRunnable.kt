/*
 * Asks the activity's room-state model for the current room's online users, and does nothing when
 * the model is null.
 */
package com.sellelio.live.ui.course.live

class InitEventsRefreshRunnable(private val owner: RTCLiveActivity) : Runnable {
    override fun run() {
        owner.mLiveRoomStateModel?.getOnlineUserList(owner.mRoomId)
    }
}
