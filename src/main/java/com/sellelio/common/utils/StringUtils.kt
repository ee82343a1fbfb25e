package com.sellelio.common.utils

/**
 * Text helpers for file names used as storage object keys.
 */
object StringUtils {

    /**
     * [name] made safe as part of an object key: whitespace and characters other than letters,
     * digits, '.', '_' and '-' become '_'.
     */
    @JvmStatic
    fun format(name: String?): String = name.orEmpty().replace(Regex("[^\\p{L}\\p{N}._-]"), "_")
}
