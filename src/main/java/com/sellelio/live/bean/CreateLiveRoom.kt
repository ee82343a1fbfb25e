/*
 * Holds a live room's course, teacher, cover, capacity, price and secret as read-only values; only
 * startTime may be null.
 */
package com.sellelio.live.bean

data class CreateLiveRoom(
    val courseDescription: String,
    val courseTitle: String,
    val cover: String,
    val id: Int,
    val limitPeople: Int,
    val price: Int,
    val secret: String,
    val startTime: Long?,
    val teacherDescription: String,
    val teacherName: String
)
