/*
 * Immutable record of a user's id, name, gender and chat, sound and talking flags.
 */
package com.sellelio.live.bean

data class UnReplied(
    val forbidChat: Boolean,
    val gender: Int,
    val name: String,
    val soundOff: Boolean,
    val talking: Boolean,
    val userId: Int
)
