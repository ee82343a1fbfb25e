package com.sellelio.common.utils

import android.content.Context
import java.util.UUID

object DeviceUtils {
    private const val PREFS = "device_info"
    private const val KEY_UUID = "uuid"

    /** A random id made on first use and kept for this installation. */
    @JvmStatic
    @Synchronized
    fun getUUID(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY_UUID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_UUID, it).apply()
        }
    }
}
