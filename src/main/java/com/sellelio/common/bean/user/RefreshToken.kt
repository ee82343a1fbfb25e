/*
 * Holds access and refresh tokens, scope, type and expiry as immutable values.
 */
package com.sellelio.common.bean.user

data class RefreshToken(
    val access_token: String,
    val expires_in: Int,///? 过期时间?
    val refresh_token: String,
    val scope: String,
    val token_type: String
)
