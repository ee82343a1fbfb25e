/*
 * Holds the same five non-null token fields as Data, but as a separate, unrelated type.
 */
package com.sellelio.login.v1.data.bean

data class LoginResponse(
    val access_token: String,
    //令牌的过期时间。
    val expires_in: Int,
    val refresh_token: String,
    val scope: String,
    val token_type: String//令牌类型。一般所说的Bearer Token的令牌类型为 bearer
)
