/*
 * Pairs a list of MeetingRoomUser entries with total, a separate count not derived from
 * content.size.
 */
package com.sellelio.live.bean.meeting

data class MeetingLiveRoomUserList(
    val content: List<MeetingRoomUser>,
    val total: Int
)
