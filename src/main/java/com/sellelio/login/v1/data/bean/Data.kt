/*
 * Token fields nested in LoginResult: access and refresh tokens, lifetime, scope and type.
 */
package com.sellelio.login.v1.data.bean

data class Data(
    val access_token: String,
    val expires_in: Int,
    val refresh_token: String,
    val scope: String,
    val token_type: String
)
