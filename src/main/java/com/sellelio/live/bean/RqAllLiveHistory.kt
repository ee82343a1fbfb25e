/*
 * An immutable record of course values plus page and pageSize.
 */
package com.sellelio.live.bean

/**
 * No field has a default, so all ten must be supplied.
 */
data class RqAllLiveHistory(
    val beginTime: String,
    val courseTitle: String,
    val endTime: String,
    val id: Int,
    val isFree: Boolean,
    val isOpen: Boolean,
    val living: Boolean,
    val page: Int,
    val pageSize: Int,
    val teacherName: String
)
