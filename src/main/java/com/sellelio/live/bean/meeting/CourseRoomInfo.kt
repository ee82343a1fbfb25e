/*
 * Bundles a RoomStatus with a RoomInters value so that both travel together as one object.
 */
package com.sellelio.live.bean.meeting

import com.sellelio.live.bean.RoomInters
import com.sellelio.live.bean.room.RoomStatus

data class CourseRoomInfo(
    var roomStatus: RoomStatus,
    var roomInter: RoomInters
)
