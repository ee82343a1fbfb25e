package com.sellelio.live.bean.meeting

import java.io.Serializable

/**
 * A meeting room's information as its host refreshes it: the host's place in the room and the room's state.
 */
data class CompleteMeetingRoomInfoBody(
    var meetingRoomInfo: MeetingRoomInter?,
    var liveRoomInfo: MeetingRoomStatus?
) : Serializable
