/*
 * Serializable per-user room entry, holding sound and video status as plain strings.
 */
package com.sellelio.live.bean.room

import java.io.Serializable

data class VideoUser(
    val roomId: Int,
    val soundStatus: String,
    val userId: Int,
    val videoStatus: String
): Serializable
