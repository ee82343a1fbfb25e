/*
 * Immutable value pairing a user's id, name and gender with three flags.
 */
package com.sellelio.live.bean

data class Signed(
    val forbidChat: Boolean,
    val gender: Int,
    val name: String,
    val soundOff: Boolean,
    val talking: Boolean,
    val userId: Int,
)
