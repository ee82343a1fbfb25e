/*
 * Immutable record of six fields also found in NewRoomUserList, with options held as Strings
 * instead of Option objects.
 */
package com.sellelio.live.bean

data class Replied(
        val forbidChat: Boolean,
        val gender: Int,
        val name: String,
        val soundOff: Boolean,
        val talking: Boolean,
        val userId: Int,
        val options: List<String>
)
