/*
 * Carries one live room's course text, times, pricing, access flags and viewer counts; Java
 * serialization writes it whole, including its Serializable VideoInfo.
 */
package com.sellelio.base.bean

import java.io.Serializable

/**
 * Only fieldName has a default; every other property is non-null and must be passed in.
 */
data class LiveRoomInfo(
    var courseDescription: String,
    var courseTitle: String,
    var cover: String,
    var coverKey: String,
    var createTime: String,
    var createUser: Int,
    var createUserName: String,
    var free: Boolean,
    var id: Int,
    var limitPeople: Int,
    var living: Int,
    var open: Boolean,
    var permitEnterTime: Long,
    var price: String,
    var priceText: String,
    var record: Boolean,
    var roomType: String,
    var secret: String,
    var startTime: Long,
    var teacherDescription: String,
    var teacherName: String,
    var updateTime: String,
    var videoInfo: VideoInfo,
    var watched: Int,
    var watching: Int,
    var fieldName: String="主讲专家"
) : Serializable
