/*
 * Same fields as CosFileBody, but name has no default and the class is not Serializable.
 */
package com.sellelio.live.bean

data class CosFileNewBody(
    var cover: String,
    var createTime: Long,
    var id: Int,
    var name: String,
    var transcode: TranscodeX,
    var url: String,
    var userId: Int
)
