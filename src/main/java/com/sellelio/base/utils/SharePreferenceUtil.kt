/*
 * Reads and writes boolean flags in one private SharedPreferences file, looked up by name on each
 * call, so callers need only pass a Context.
 */
package com.sellelio.base.utils

import android.content.Context

class SharePreferenceUtil {
    companion object {
        private val shareName = "naoxiangShare"
        fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean {
            return context.getSharedPreferences(shareName, Context.MODE_PRIVATE).getBoolean(key, defValue)
        }

        fun putBoolean(context: Context, key: String, value: Boolean) {
            val sharedPreferences = context.getSharedPreferences(shareName, Context.MODE_PRIVATE)
            // commit() writes to storage before returning, which blocks the calling thread.
            sharedPreferences.edit().putBoolean(key, value).commit()
        }
    }

}
