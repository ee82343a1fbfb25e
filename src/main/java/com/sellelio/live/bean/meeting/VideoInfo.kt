/*
 * Groups a video's URL, format, duration and size as mutable fields.
 */
package com.sellelio.live.bean.meeting

data class VideoInfo(
    var videoDuration: Int,
    var videoFormat: String,
    var videoSize: Int,
    var videoUrl: String
)
