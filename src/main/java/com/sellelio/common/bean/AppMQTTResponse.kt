package com.sellelio.common.bean

import com.google.gson.JsonElement

/**
 * A room event received over MQTT. [data] is the event's own JSON; its toString() is that JSON
 * text, which callers parse again into a map or a bean.
 */
data class AppMQTTResponse(
    val event: String?,
    val fromUserId: Int,
    val fromUserName: String,
    val toUserId: Int,
    val data: JsonElement?
)
