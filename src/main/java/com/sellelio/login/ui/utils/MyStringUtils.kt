/*
 * Checks that a string is 6 to 20 ASCII letters or digits, nothing else.
 */
package com.sellelio.login.ui.utils

object MyStringUtils {
    private val reg = "^[a-zA-Z0-9]{6,20}$"

    fun checkIsPass(str: String): Boolean {
        return str.matches(Regex(reg))
    }
}
