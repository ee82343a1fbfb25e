/*
 * Receives the room user list after a user's video availability changes and records each user's
 * name by id. It refreshes the member list view when the list has entries, then reports the change
 * through onVideoChange.
 */
package com.sellelio.live.ui.course.play

import com.sellelio.live.R
import com.sellelio.live.bean.RoomUserList
import com.sellelio.live.ui.course.view.custom.play.PlayVideoUserListView

class RTCPlayActivityOnUserVideoAvailableLambda2(
    private val listener: RTCPlayActivity.TRTCCloudImplListener,
    private val userId: String?, private val available: Boolean) : Function1<List<RoomUserList>?, Unit> {
    override fun invoke(list: List<RoomUserList>?) {
        //用户录入
        if (list != null) {
            list.forEach {
                val userId = it.userId
                val name = it.name
                listener.mActivity.userMap[userId.toString()] = name
            }
        }
        // A null or empty list leaves currentUserList and the view unchanged, but onVideoChange
        // still runs.
        if (list != null && list.isNotEmpty()) {
            listener.mActivity.currentUserList = list
            val button =
                listener.mActivity.findViewById<PlayVideoUserListView>(R.id.videoChatUserList)
            button?.loadData(list)
        }
        listener.mActivity.onVideoChange(userId!!, 0, available)
    }
}
