/*
 * Immutable value holding a color string, a content string and an integer size.
 */
package com.sellelio.live.bean.pan

data class Track(
    val color: String,
    val content: String,
    val size: Int
)
