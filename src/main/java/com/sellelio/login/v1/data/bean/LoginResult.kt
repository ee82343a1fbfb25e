/*
 * Wraps one Data token set with a status code, a message and a Long timestamp.
 */
package com.sellelio.login.v1.data.bean

data class LoginResult(
    val code: Int,
    val data: Data,
    val msg: String,
    val timestamp: Long
)
