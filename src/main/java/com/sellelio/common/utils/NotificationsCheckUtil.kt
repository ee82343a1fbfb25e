package com.sellelio.common.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * 通知权限检测
 */
object NotificationsCheckUtil {

    @JvmStatic
    fun areNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
