/*
 * Holds the token fields that arrive as the data member of a LoginResult.
 */
package com.sellelio.main.bean

data class Data(
    val access_token: String,
    val expires_in: Int,
    val refresh_token: String,
    val scope: String,
    val token_type: String
)
