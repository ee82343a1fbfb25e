/*
 * Holds one user's live-room state as a mutable data class: Int ids, flags such as raiseHand,
 * soundOff and videoOff, and Long timestamps for events such as signing and raising a hand.
 */
package com.sellelio.live.bean

/**
 * No property has a default, so all 22 must be passed when constructing.
 */
data class LiveStatusBean(
    var createTime: Long,
    var expert: Boolean,
    var forbidChat: Boolean,
    var gender: Int,
    var handleDoc: Boolean,
    var haveSigned: Boolean,
    var lastOperateTime: Long,
    var name: String,
    var online: Boolean,
    var permitEnterTime: Long,
    var raiseHand: Boolean,
    var raiseHandTime: Long,
    var roomId: Int,
    var schoolId: Int,
    var signed: Boolean,
    var signedTime: Long,
    var soundOff: Boolean,
    var studentId: Int,
    var talking: Boolean,
    var updateTime: Long,
    var userId: Int,
    var videoOff: Boolean
)
