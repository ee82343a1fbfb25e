/*
 * Uploaded-file record with cover, URL, owner and transcode details; Serializable, and name may be
 * left out because it defaults to "".
 */
package com.sellelio.live.bean

import java.io.Serializable

data class CosFileBody(
    var cover: String,
    var createTime: Long,
    var id: Int,
    var name: String = "",
    var transcode: TranscodeX,
    var url: String,
    var userId: Int
) : Serializable
