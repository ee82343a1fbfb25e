package com.sellelio.live.bean

import java.io.Serializable

/**
 * The caller's place in a course room, as the enter call answers it; passed on whole to the room
 * screens, so it stays Serializable.
 */
data class RoomInters(
    val name: String?,
    val roomId: Int
) : Serializable
