package com.sellelio.common.utils

object FormatUtils {
    private val PICTURE_TYPES = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")

    /** Whether [url] names a picture, judged by its extension (query string ignored). */
    @JvmStatic
    fun isPicture(url: String?): Boolean =
        url.orEmpty().substringBefore("?").substringAfterLast('.', "").lowercase() in PICTURE_TYPES
}
