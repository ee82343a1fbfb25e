/*
 * Carries four read-only strings describing one date: week, dateStr, month and dateFormat.
 */
package com.sellelio.course.timetable.bean

data class DateBean(
    val week: String,
    val dateStr: String,
    val month: String,
    val dateFormat: String
)
