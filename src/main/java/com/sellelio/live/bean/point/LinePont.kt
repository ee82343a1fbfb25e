/*
 * Immutable value holding a color, an integer size and lines as nested integer lists.
 */
package com.sellelio.live.bean.point

data class LinePont(
    val color: String,
    val lines: List<List<Int>>,
    val size: Int
)
