/*
 * Holds Long create and update times, a deleted flag, a room id and a user id.
 */
package com.sellelio.course.timetable.bean

data class MttMessage(
    var createTime: Long,
    var updateTime: Long,
    var deleted: Boolean,
    var roomId: String,
    var user_id: Int

)
