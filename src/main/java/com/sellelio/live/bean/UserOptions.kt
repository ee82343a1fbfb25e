/*
 * Wraps one string list in a property named by a backquoted numeric identifier.
 */
package com.sellelio.live.bean

data class UserOptions(
    val `11`: List<String>
)
