package com.sellelio.common.utils

import android.content.Context
import com.blankj.utilcode.util.Utils

/**
 * 尺寸换算
 */
object DensityUtils {

    @JvmStatic
    fun dp2px(context: Context?, dpValue: Float): Int {
        val density = (context ?: Utils.getApp()).resources.displayMetrics.density
        return (dpValue * density + 0.5f).toInt()
    }

    @JvmStatic
    fun dip2px(context: Context?, dipValue: Float): Int = dp2px(context, dipValue)

    /** [width, height] of the screen in pixels. */
    @JvmStatic
    fun getPhoneSize(context: Context): IntArray {
        val metrics = context.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }
}
