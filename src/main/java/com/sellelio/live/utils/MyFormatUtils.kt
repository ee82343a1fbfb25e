/*
 * Turns millisecond durations into zero-padded hours:minutes:seconds text and converts sizes
 * between dp, sp and pixels. A negative duration gets a text prefix. The conversions read the
 * given context's display metrics.
 */
package com.sellelio.live.utils

import android.content.Context
import android.util.TypedValue
import kotlin.math.abs

/***
 * 格式化工具类
 */private val HOUR: Long = 60 * 60
private val MIN: Long = 60
object MyFormatUtils {
    /** 格式化时长为 时:分:秒，负数时加上直播倒计时前缀 */
    fun formatDuring(mss: Long): String? {
        // Sub-second remainders are dropped, so -3,723,500 ms becomes 3723 s, then 1 h, 2 min, 3
        // s, and prints as the prefix plus "01:02:03".
        val totalSec = abs(mss) / 1000
        val hours: Long = totalSec / HOUR
        val minutes: Long = totalSec % HOUR / MIN
        val sec: Long = totalSec % HOUR % MIN
        val content = StringBuilder()
        // Only values below ten get a leading zero, so 125 hours prints as "125".
        if (hours >= 10) {
            content.append(hours).append(":")
        } else {
            content.append("0").append(hours).append(":")
        }
        if (minutes >= 10) {
            content.append(minutes).append(":")
        } else {
            content.append("0").append(minutes).append(":")
        }
        if (sec >= 10) {
            content.append(sec)
        } else {
            content.append("0").append(sec)
        }
        var result = content.toString()
        // The prefix follows the sign of the input, not the rounded value, so -500 ms still gets
        // it before "00:00:00".
        if (mss < 0) {
            result = "直播倒计时:$result"
        }
        return result
    }

    /** dp转px */
    fun dp2px(context: Context?, dpVal: Float): Int {
        val scale = context?.resources?.displayMetrics
        // toInt truncates: 3 dp at density 1.5 gives 4.5 and returns 4.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal,
            scale
        ).toInt()
    }

    /** sp转px */
    fun sp2px(context: Context?, spVal: Float): Int {
        val fontScale = context?.resources?.displayMetrics
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            spVal,
            fontScale
        ).toInt()
    }

    /** px转dp */
    fun px2dp(context: Context?, pxVal: Float): Float {
        val scale = context?.resources?.displayMetrics?.density
        // The context must be non-null here, or the !! assertion throws.
        return pxVal / scale!!
    }

    /** px转sp */
    fun px2sp(context: Context, pxVal: Float): Float {
        // scaledDensity includes the user's font-size setting, unlike density.
        return pxVal / context.resources.displayMetrics.scaledDensity
    }
}
