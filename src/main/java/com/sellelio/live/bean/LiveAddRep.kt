/*
 * Holds one live room as a data class, so equality, hashing and copy use all its fields.
 */
package com.sellelio.live.bean

import java.io.Serializable

/**
 * Only startTime and endTime are read-only; Serializable lets the whole record go through Java
 * serialization.
 */
data class LiveAddRep(
    val endTime: String,
    val startTime: String,
    var courseDescription: String,
    var courseTitle: String,
    var cover: String,
    var coverKey: String,
    var createTime: Long,
    var createUser: Int,
    var createUserName: String,
    var free: Boolean,
    var id: Int,
    var limitPeople: Int,
    var living: Int,
    var open: Boolean,
    var price: Int,
    var priceText: String,
    var record: Boolean,
    var roomType: String,
    var secret: String,
    var teacherDescription: String,
    var teacherName: String,
    var updateTime: String,
    var watched: Int,
    var watching: Int
) :Serializable
