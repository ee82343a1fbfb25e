package com.sellelio.live.bean.room

import java.io.Serializable

/**
 * One point of a whiteboard stroke (Track), in the board's pixels; Serializable like the Track that holds it.
 */
data class Point(
    val x: Float,
    val y: Float
) : Serializable
