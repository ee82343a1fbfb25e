package com.sellelio.common.utils

import android.content.Context
import android.widget.Toast
import com.blankj.utilcode.util.Utils

object ToastUtil {

    @JvmStatic
    fun showToast(context: Context?, msg: String?) {
        Toast.makeText(context ?: Utils.getApp(), msg, Toast.LENGTH_SHORT).show()
    }
}
