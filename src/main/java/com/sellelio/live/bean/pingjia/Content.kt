/*
 * Immutable entry with an id and name, carrying its own list of Score values.
 */
package com.sellelio.live.bean.pingjia

data class Content(
    val id: Int,
    val name: String,
    val scoreList: List<Score>
)
