/*
 * Immutable record of one integer score with its id, name, description and dimensionId.
 */
package com.sellelio.live.bean.pingjia

data class Score(
    val description: String,
    val dimensionId: Int,
    val id: Int,
    val name: String,
    val score: Int
)
