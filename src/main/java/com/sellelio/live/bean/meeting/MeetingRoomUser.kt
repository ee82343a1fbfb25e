/*
 * Holds one user's meeting-room state: chat, hand-raise, sign-in, audio and video flags, with
 * times as Long values.
 */
package com.sellelio.live.bean.meeting

/**
 * Equality and hashCode cover every field, so changing any field changes them.
 */
data class MeetingRoomUser(
    var expert: Boolean,
    var forbidChat: Boolean,
    var gender: Int,
    var handleDoc: Boolean,
    var name: String,
    var online: Boolean,
    var permitEnterTime: Long,
    var raiseHand: Boolean,
    var raiseHandTime: Long,
    var roomId: Int,
    var signed: Boolean,
    var signedTime: Long,
    var soundOff: Boolean,
    var studentId: Int,
    var talking: Boolean,
    var userId: Int,
    var videoOff: Boolean
)
