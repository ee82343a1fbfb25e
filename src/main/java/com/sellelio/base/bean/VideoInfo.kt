/*
 * Holds a video's duration, format, size and URL; Serializable so LiveRoomInfo can serialize it.
 */
package com.sellelio.base.bean

import java.io.Serializable

data class VideoInfo(
    var VideoDuration: Int,
    var VideoFormat: String,
    var VideoSize: Int,
    var VideoUrl: String
) : Serializable
