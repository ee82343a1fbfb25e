/*
 * Describes one course entry: text, pricing, access, timing, author and viewer counts, made
 * Serializable for Java serialization.
 */
package com.sellelio.live.bean

import java.io.Serializable

/**
 * Only roomType, startTime and fieldName have defaults; free/isFree and open/isOpen are
 * independent fields that nothing here keeps in step.
 */
data class Content(
    var courseDescription: String,
    var courseTitle: String,
    var cover: String,
    var createTime: String,
    var createUser: Int,
    val free: Boolean,
    var id: Int,
    var isFree: Boolean,
    val isOpen: Boolean,
    var limitPeople: Int,
    var living: Int,
    var roomType: String="",
    val open: Boolean,
    var price: String,
    var secret: String,
    var startTime: Long = 0,
    val teacherDescription: String,
    val teacherName: String,
    val updateTime: String,
    val watched: Int,
    val watching: Int,
    val fieldName: String = "主讲专家"
) : Serializable
