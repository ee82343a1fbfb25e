/*
 * Reads and writes a few string values in the MMKV store reached through MmkvHelper. Both role
 * flags compare a stored string with "student": one reads the "identify" key and the other reads
 * the "currentRoom" key. The identify setter and getter share the "identify" key. Room secrets are
 * stored under keys built from the room id.
 */
package com.sellelio.live.ui.common

import android.text.TextUtils
import com.sellelio.base.storage.MmkvHelper

/*
* MMKV 的封装类
* */
object MyMMkvUtils {
    //保存相关信息函数

    /*
    * 是否是学生身份
    * */
    @JvmStatic
    val isStudent: Boolean
        get() {
            val identify = MmkvHelper.getInstance().getString("identify")
            // Any value other than exactly "student", including an empty one, reads as false.
            return !TextUtils.isEmpty(identify) && "student" == identify

        }

    /*
    * 是否是学生身份在房间
    * */
    @JvmStatic
    val isStudentRoom: Boolean
        get() {
            val identify = MmkvHelper.getInstance().getString("currentRoom")
            return !TextUtils.isEmpty(identify) && "student" == identify

        }


    @JvmStatic
    fun setCurrentIdentify(identify: String) {
        MmkvHelper.getInstance().putString("identify", identify)

    }

    @JvmStatic
    fun getCurrentIdentify(): String {
        val identify = MmkvHelper.getInstance().getString("identify")
        return identify
    }

    @JvmStatic
    fun setRoomSecret(roomId: Any, mSecret: Any) {
        // Both arguments pass through toString, so room id 42 stores under "42_Secret", and the
        // Int 42 and the String "42" reach the same entry.
        MmkvHelper.getInstance().putString(roomId.toString() + "_Secret", mSecret.toString())

    }

    @JvmStatic
    fun getRoomSecret(roomId: Any): String {
        // getRoomSecret reads the key that setRoomSecret builds from the same id.
        val secret = MmkvHelper.getInstance().getString(roomId.toString() + "_Secret")
        return if (!TextUtils.isEmpty(secret)) {
            secret
        } else ""
    }


}
