/*
 * Immutable token reply with an Int lifetime, scope and type.
 */
package com.sellelio.main

data class RefreshToken(
    val access_token: String,
    val expires_in: Int,
    val refresh_token: String,
    val scope: String,
    val token_type: String
)
