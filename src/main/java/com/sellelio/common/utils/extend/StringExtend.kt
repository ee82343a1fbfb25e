package com.sellelio.common.utils.extend

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.blankj.utilcode.util.TimeUtils

private val VIDEO_TYPES = setOf("mp4", "3gp", "mov", "avi", "mkv", "flv", "wmv", "rmvb", "m4v", "mpeg", "mpg", "ts", "webm")

/** Lower-case extension of a file name or URL, query string ignored ("a/b.MP4?x=1" gives "mp4"). */
internal fun String.fileExtension(): String =
    substringBefore("?").substringAfterLast('/').substringAfterLast('.', "").lowercase()

/** A millisecond timestamp in text form shown as "yyyy-MM-dd HH:mm"; other text is returned as is. */
fun String.millis2String(): String {
    val millis = trim().toLongOrNull() ?: return this
    return TimeUtils.millis2String(millis, "yyyy-MM-dd HH:mm")
}

/** Whether this URL or path names a video file, judged by its extension. */
fun String.isVideo(): Boolean = fileExtension() in VIDEO_TYPES

/** The first frame of the video at this URL or path, or null when it cannot be read. */
fun String.getFirstFrame(): Bitmap? {
    val retriever = MediaMetadataRetriever()
    return try {
        if (startsWith("http")) retriever.setDataSource(this, HashMap()) else retriever.setDataSource(this)
        retriever.frameAtTime
    } catch (e: Exception) {
        null
    } finally {
        try {
            retriever.release()
        } catch (e: Exception) {
        }
    }
}
