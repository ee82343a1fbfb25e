/*
 * Pairs a role code with its name; equality compares both fields.
 */
package com.sellelio.common.bean.user

data class Roles(
    val code: String,
    val name: String
)
