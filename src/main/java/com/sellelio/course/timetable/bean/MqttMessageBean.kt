/*
 * Wraps an MttMessage payload with an event string, sender and receiver user ids, and a Long
 * timestamp.
 */
package com.sellelio.course.timetable.bean

data class MqttMessageBean(
    var data: MttMessage,
    var event: String,
    var fromUserId: Int,
    var toUserId: Int,
    var timestamp: Long
)
