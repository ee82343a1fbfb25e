package com.sellelio.live.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * JSON parsing for the live room messages, as FastJSON parses: a map's whole numbers come back as Int (Long when
 * too large), other numbers as BigDecimal.
 */
object FastJsonUtils {
    private val gson = Gson()

    /** Parses [json] into [clazz]; a Map is read with string keys and FastJSON's number types. */
    @JvmStatic
    fun <T> toBean(json: String?, clazz: Class<T>): T =
        if (Map::class.java.isAssignableFrom(clazz)) clazz.cast(plain(JsonParser().parse(json))) else gson.fromJson(json, clazz)

    private fun plain(e: JsonElement): Any? = when {
        e.isJsonNull -> null
        e.isJsonObject -> e.asJsonObject.entrySet().associateTo(LinkedHashMap<String, Any?>()) { it.key to plain(it.value) }
        e.isJsonArray -> e.asJsonArray.map { plain(it) }
        e.asJsonPrimitive.isNumber -> e.asString.let { it.toIntOrNull() ?: it.toLongOrNull() ?: it.toBigDecimal() }
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        else -> e.asString
    }
}
