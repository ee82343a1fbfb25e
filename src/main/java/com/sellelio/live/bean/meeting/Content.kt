/*
 * Holds one message text with its sender's name and userId, a roomId, and a Long timestamp.
 */
package com.sellelio.live.bean.meeting

data class Content(
    var message: String,
    var name: String,
    var roomId: Int,
    var timestamp: Long,
    var userId: Int
)
