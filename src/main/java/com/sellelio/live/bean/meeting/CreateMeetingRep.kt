/*
 * Holds one meeting's course, teacher, pricing, schedule and audience-count fields; Serializable
 * lets a whole instance go through Java object serialization.
 */
package com.sellelio.live.bean.meeting

import java.io.Serializable

/**
 * createTime and startTime are Long while updateTime and endTime are String, so callers must
 * handle both forms; only endTime is read-only.
 */
data class CreateMeetingRep(
    var courseDescription: String,
    var courseTitle: String,
    var cover: String,
    var coverKey: String,
    var createTime: Long,
    var createUser: Int,
    var duration: Int,
    var free: Boolean,
    var id: Int,
    var limitPeople: Int,
    var living: Int,
    var open: Boolean,
    var price: Int,
    var priceText: String,
    var record: Boolean,
    var schoolName: String,
    var secret: String,
    var startTime: Long,
    var teacherDescription: String,
    var teacherName: String,
    var updateTime: String,
    var watched: Int,
    var watching: Int,
    val endTime:String,
    var createUserName:String,
    var roomType: String
): Serializable
