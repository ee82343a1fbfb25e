package com.sellelio.common.utils

import com.google.gson.Gson

/**
 * JSON text for request bodies.
 */
object FastJsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)
}
