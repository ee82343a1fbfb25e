package com.sellelio.common.utils

import android.content.Context
import android.widget.Toast
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils

/**
 * Short toast with the application context; callable from views, view models and worker threads
 * (the toast itself is always shown on the main thread).
 */
fun toast(msg: String?) {
    ThreadUtils.runOnUiThread { Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show() }
}

/** Shows this text as a short toast. */
@JvmName("toastText")
fun String.toast() = toast(this)

/** Short toast shown with this context. */
fun Context.toast(msg: String?) {
    ThreadUtils.runOnUiThread { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }
}
