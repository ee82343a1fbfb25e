/*
 * Groups a room user's flags, timestamps, ids and options into one mutable record.
 */
package com.sellelio.live.bean

/**
 * Only name has a default, so callers must pass every other field; changing a var field changes
 * equals and hashCode, so an instance already stored in a HashSet may no longer be found.
 */
data class RoomUserList(
    var forbidChat: Boolean,
    var gender: Int,
    var raiseHand: Boolean,
    var name: String = "",
    var soundOff: Boolean,
    var talking: Boolean,
    var userId: Int,
    var createTime: Long,
    var handleBrush: Boolean,
    var haveSigned: Boolean,
    var lastOperateTime: Long,
    var online: Boolean,
    var options: List<Option>,
    var permitEnterTime: Long,
    var raiseHandTime: Long,
    var roomId: Int,
    var signed: Boolean,
    var signedTime: Long,
    var studentId: Int,
    var updateTime: Long,
    var videoOff: Boolean
)
