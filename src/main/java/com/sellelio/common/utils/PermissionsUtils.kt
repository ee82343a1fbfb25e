package com.sellelio.common.utils

import android.Manifest
import android.app.Activity
import com.blankj.utilcode.util.PermissionUtils

/**
 * 运行时权限申请
 *
 * The request goes through utilcode's PermissionUtils, which asks from the top activity and
 * reports back; success() runs only when every permission of the group is granted.
 */
object PermissionsUtils {

    interface PermissionsCallback {
        fun success()
    }

    /** 拍照 */
    fun requestCamera(activity: Activity?, callback: PermissionsCallback) {
        request(callback, Manifest.permission.CAMERA)
    }

    /** 直播：摄像头与麦克风 */
    fun requestCameraVideo(activity: Activity?, callback: PermissionsCallback) {
        request(callback, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /** MQTT：设备标识（客户端 id）与消息持久化存储 */
    fun requestMQTT(activity: Activity?, callback: PermissionsCallback) {
        request(callback, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun request(callback: PermissionsCallback, vararg permissions: String) {
        PermissionUtils.permission(*permissions)
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    callback.success()
                }

                override fun onDenied() {
                }
            })
            .request()
    }
}
