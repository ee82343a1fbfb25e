/*
 * Runs with the room's user list after room entry. It always tells the video layout which user id
 * belongs to this device, then passes a non-empty list on together with the room creator's
 * username.
 */
package com.sellelio.live.ui.course.live

import com.sellelio.live.bean.RoomUserList
import com.sellelio.live.tencent.course.widget.MyTRTCVideoLayoutManager
import com.sellelio.live.R
import kotlin.jvm.internal.Lambda

class RTCLiveActivityTRTCCloudImplListenerOnEnterRoomLambda(private val listener: RTCLiveActivity.TRTCCloudImplListener) :
    Lambda<Unit>(1), Function1<List<RoomUserList>?, Unit> {
    override fun invoke(it: List<RoomUserList>?) {
        listener.activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
            ?.setMySelfUserId(listener.activity.mUserId.toString())
        if (!it.isNullOrEmpty()) {
            listener.activity.findViewById<MyTRTCVideoLayoutManager>(R.id.mTRTCVideoLayout)
                ?.updateUserInfo(it, listener.activity.roomStatus?.createUsername)
        }
    }
}
