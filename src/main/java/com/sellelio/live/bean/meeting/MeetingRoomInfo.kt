/*
 * Bundles a room's MeetingRoomStatus and MeetingRoomInter into one value; both are non-null and
 * can be reassigned.
 */
package com.sellelio.live.bean.meeting

data class MeetingRoomInfo(
    var meetingRoomStatus: MeetingRoomStatus,
    var meetingRoomInter: MeetingRoomInter
)
