/*
 * Serializable value pairing a Point list with a color string, integer size and room id.
 */
package com.sellelio.live.bean.room

import java.io.Serializable

data class Track(
    val color: String,
    val points: List<Point>,
    val roomId: Int,
    val size: Int
): Serializable
