/*
 * Function object that takes a room member list and performs no action on it.
 */
package com.sellelio.live.ui.meeting.play

import com.sellelio.live.bean.meeting.MeetingRoomUser

class MeetingPlayActivityInitServerMessage11 : ((List<MeetingRoomUser>) -> Unit) {
    override fun invoke(userList: List<MeetingRoomUser>) {
    }
}
