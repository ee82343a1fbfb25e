/*
 * Serializable snapshot of a room's state, carrying drawing points as PointData plus the room's
 * video users.
 */
package com.sellelio.live.bean.room

import com.naoxiang.wp.wblib.bean.PointData
import java.io.Serializable

data class RoomStatus(
    val createUserId: Int,
    val createUsername: String,
    val forbidChatAll: Boolean,
    val mode: String,
    val pdfPage: Int,
    val pdfUrl: String,
    val roomId: Int,
    val soundOff: Boolean,
    val trackList: List<PointData>,
    val videoUserList: List<VideoUser>
): Serializable
