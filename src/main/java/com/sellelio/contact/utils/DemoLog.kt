package com.sellelio.contact.utils

import android.util.Log

/** Log lines of the contact screens. */
object DemoLog {
    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
