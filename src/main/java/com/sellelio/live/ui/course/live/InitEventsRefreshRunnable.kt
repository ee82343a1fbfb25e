package com.sellelio.live.ui.course.live

class InitEventsRefreshRunnable(private val owner: InitEvents2) : Runnable {
    override fun run() {
        // Skipped without error when mLiveRoomStateModel is null.
        owner.activity.mLiveRoomStateModel?.getOnlineUserList(owner.activity.mRoomId)
    }
}
