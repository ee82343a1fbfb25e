/*
 * Holds one room user record as twenty-one required, non-null properties, all declared var, so any
 * field can change after construction.
 */
package com.sellelio.live.bean

/**
 * Generated equals and hashCode read every property, so changing a field on an instance already
 * held in a hash-based collection changes its hash.
 */
data class NewRoomUserList(
    var createTime: String,
    var forbidChat: Boolean,
    var gender: Int,
    var handleBrush: Boolean,
    var haveSigned: Boolean,
    var lastOperateTime: Int,
    var name: String,
    var online: Boolean,
    var options: List<Option>,
    var permitEnterTime: Int,
    var raiseHand: Boolean,
    var raiseHandTime: Int,
    var roomId: Int,
    var signed: Boolean,
    var signedTime: Int,
    var soundOff: Boolean,
    var studentId: Int,
    var talking: Boolean,
    var updateTime: String,
    var userId: Int,
    var videoOff: Boolean
)
