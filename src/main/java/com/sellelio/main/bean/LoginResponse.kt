/*
 * Has the same five token fields as Data, but is a separate type.
 */
package com.sellelio.main.bean

data class LoginResponse(
    val access_token: String,
    val expires_in: Int,
    val refresh_token: String,
    val scope: String,
    val token_type: String
)
