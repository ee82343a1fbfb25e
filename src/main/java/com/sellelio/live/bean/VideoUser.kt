/*
 * Immutable user id with sound and video status strings, serializable through
 * java.io.Serializable.
 */
package com.sellelio.live.bean

import java.io.Serializable

data class VideoUser(
    val soundStatus: String,
    val userId: Int,
    val videoStatus: String
):Serializable
