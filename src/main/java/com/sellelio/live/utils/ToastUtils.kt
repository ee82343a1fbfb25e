package com.sellelio.live.utils

import android.content.Context
import android.widget.Toast
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils

/** Short toasts for the live rooms, shown on the main thread whatever thread calls. */
object ToastUtils {

    @JvmStatic
    fun showToast(msg: String?) = showToast(null, msg)

    @JvmStatic
    fun showToast(context: Context?, msg: String?) {
        ThreadUtils.runOnUiThread { Toast.makeText(context ?: Utils.getApp(), msg, Toast.LENGTH_SHORT).show() }
    }
}
