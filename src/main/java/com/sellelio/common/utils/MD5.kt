package com.sellelio.common.utils

import java.security.MessageDigest

object MD5 {

    /** Lower-case hex MD5 of the UTF-8 bytes of [input]. */
    @JvmStatic
    fun string2MD5(input: String): String =
        MessageDigest.getInstance("MD5").digest(input.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
