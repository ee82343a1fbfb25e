package com.sellelio.live.utils

import android.content.Context
import com.blankj.utilcode.util.Utils

object DensityUtil {

    /** dp to px, rounded; a null context uses the application's display metrics. */
    @JvmStatic
    fun dp2px(context: Context?, dpValue: Float): Int {
        val density = (context ?: Utils.getApp()).resources.displayMetrics.density
        return (dpValue * density + 0.5f).toInt()
    }
}
