package com.sellelio.common.utils

import android.os.SystemClock

object OnClickUtils {
    private var lastId = 0
    private var lastTime = 0L

    /** True when the view [id] was last accepted less than [interval] ms ago (that click is to be ignored). */
    @JvmStatic
    @Synchronized
    fun isFastDoubleClick(id: Int, interval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (id == lastId && now - lastTime < interval) return true
        lastId = id
        lastTime = now
        return false
    }
}
