package com.sellelio.live.utils

import com.google.gson.Gson

/**
 * JSON parsing for the live room messages.
 */
object FastJsonUtils {
    private val gson = Gson()

    /** Parses [json] into [clazz]; maps come back with string keys, numbers as Double. */
    @JvmStatic
    fun <T> toBean(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
