/*
 * Pairs a user id with a password, and data-class equality compares both Strings.
 */
package com.sellelio.login.v1.data.model

data class LoggedInUser(
  val userId: String,
  val password:String
)
