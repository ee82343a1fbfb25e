/*
 * Serializable, mutable task value with capitalized names; callers must supply RequestId,
 * Resolution, ResultUrl and both thumbnail fields, while the others have defaults.
 */
package com.sellelio.live.bean

import java.io.Serializable

data class TranscodeX(
    var CompressFileUrl: String = "",
    var Pages: Int = 0,
    var Progress: Int = 0,
    var RequestId: String,
    var Resolution: String,
    var ResultUrl: String,
    var Status: String = "3",
    var TaskId: String = "",
    var ThumbnailResolution: String,
    var ThumbnailUrl: String,
    var Title: String = ""
): Serializable
