/*
 * Bundles room settings, creator details and a VideoUser list as one serializable record.
 */
package com.sellelio.live.bean.meeting

import java.io.Serializable

/**
 * No property has a default, so callers must supply all ten values.
 */
data class MeetingRoomStatus(
    var createUserId : Int,
    var createUsername : String,
    var forbidChatAll : Boolean,
    var mode : String,
    var raiseHandTime : Long,
    var roomId : Int,
    var signTime : Long,
    var soundOff : Boolean,
    var teacherName : String,
    var videoUserList : List<VideoUser>
) : Serializable
