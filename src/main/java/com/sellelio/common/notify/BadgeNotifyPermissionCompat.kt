package com.sellelio.common.notify

import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Opens the system pages where the user allows this app's notifications and lets it keep running
 * in the background.
 */
object BadgeNotifyPermissionCompat {

    /** The app's notification settings page. */
    @JvmStatic
    fun openNotifySetting(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The battery-optimisation list, where the app can be exempted so it keeps running. */
    @JvmStatic
    fun whiteListSetting(context: Context) {
        val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
