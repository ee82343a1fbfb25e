package com.sellelio.common.utils

import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.sellelio.base.storage.MmkvHelper

/**
 * 清除登录状态缓存
 */
object LoginStateCodeUtils {

    /**
     * Wipes everything login left behind: all MMKV keys (tokens, USER_INFO, USER_ID, identify,
     * MQTT credentials...), the default SPUtils store (USER_ID and MQTT credentials copies) and
     * the "userInfo" preferences holding auto_login.
     */
    @JvmStatic
    fun clearAllCacheData() {
        MmkvHelper.getInstance().mmkv.clearAll()
        SPUtils.getInstance().clear()
        Utils.getApp().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().apply()
    }
}
