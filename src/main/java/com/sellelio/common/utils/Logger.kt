package com.sellelio.common.utils

import com.blankj.utilcode.util.LogUtils

/** Log lines with the caller's class as tag; several values are logged together. */
object Logger {
    @JvmStatic
    fun v(vararg contents: Any?) = LogUtils.v(*contents)

    @JvmStatic
    fun d(vararg contents: Any?) = LogUtils.d(*contents)

    @JvmStatic
    fun i(vararg contents: Any?) = LogUtils.i(*contents)

    @JvmStatic
    fun w(vararg contents: Any?) = LogUtils.w(*contents)

    @JvmStatic
    fun e(vararg contents: Any?) = LogUtils.e(*contents)
}
