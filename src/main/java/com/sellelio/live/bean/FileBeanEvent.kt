/*
 * File record like CosFileBody, except createTime is text and transcode uses Transcode, not
 * TranscodeX.
 */
package com.sellelio.live.bean

data class FileBeanEvent(
    var cover: String,
    var createTime: String,
    var id: Int,
    var name: String,
    var transcode: Transcode,
    var url: String,
    var userId: Int
)
