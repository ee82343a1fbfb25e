/*
 * Mutable value of a task's ids, status, progress, pages and URLs; every field must be passed to
 * the constructor.
 */
package com.sellelio.live.bean

data class Transcode(
    var compressFileUrl: String,
    var pages: Int,
    var progress: Int,
    var requestId: String,
    var resolution: String,
    var resultUrl: String,
    var status: String,
    var taskId: String,
    var thumbnailResolution: String,
    var thumbnailUrl: String,
    var title: String
)
