/*
 * Holds the token fields of a login result; every field except scope can be reassigned.
 */
package com.sellelio.login.v1.data

data class LoginResponse(
    var access_token : String,
    var token_type : String,
    var refresh_token : String,
    var expires_in : Long,
    val scope :String
)
