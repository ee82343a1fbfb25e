/*
 * Mutable holder for a token reply: tokens, type, Long lifetime, scope.
 */
package com.sellelio.main

data class LoginResponse(
    var access_token: String,
    var token_type: String,
    var refresh_token: String,
    var expires_in: Long,
    val scope: String
)
