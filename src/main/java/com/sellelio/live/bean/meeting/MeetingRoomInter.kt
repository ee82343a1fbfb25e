/*
 * Holds flags, ids, a name and Long timestamps as one flat serializable record with no logic.
 */
package com.sellelio.live.bean.meeting

import java.io.Serializable

/**
 * All sixteen properties are var and feed equals and hashCode, so mutating a stored key breaks
 * lookups.
 */
data class MeetingRoomInter(
    var expert : Boolean,
    var forbidChat : Boolean,
    var gender : Int,
    var handleDoc : Boolean,
    var name : String,
    var permitEnterTime : Long,
    var raiseHand : Boolean,
    var raiseHandTime : Long,
    var roomId : Int,
    var signed : Boolean,
    var signedTime  : Long,
    var soundOff : Boolean,
    var studentId : Int,
    var talking : Boolean ,
    var userId : Int,
    var videoOff : Boolean
) : Serializable
