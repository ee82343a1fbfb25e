/*
 * Puts a code, a message and a timestamp around the token Data.
 */
package com.sellelio.main.bean

data class LoginResult(
    val code: Int,
    val data: Data,
    val msg: String,
    val timestamp: Long
)
