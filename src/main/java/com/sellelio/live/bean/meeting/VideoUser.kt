/*
 * Pairs a user and room with string sound and video statuses.
 */
package com.sellelio.live.bean.meeting

import java.io.Serializable

/**
 * Serializable holds here because every field is an Int or a String.
 */
data class VideoUser(
    var roomId: Int,
    var soundStatus: String,
    var userId: Int,
    var videoStatus: String
) : Serializable
