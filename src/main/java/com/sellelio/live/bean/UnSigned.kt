/*
 * Carries the same six fields as UnReplied, but as a separate type.
 */
package com.sellelio.live.bean

data class UnSigned(
    val forbidChat: Boolean,
    val gender: Int,
    val name: String,
    val soundOff: Boolean,
    val talking: Boolean,
    val userId: Int
)
