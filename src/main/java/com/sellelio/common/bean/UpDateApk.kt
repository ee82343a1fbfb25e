/*
 * Mutable record of an APK release: Long size and timestamps, URL, string versions, integer
 * versionCode and a force-update flag.
 */
package com.sellelio.common.bean

data class UpDateApk(
    var apkSize: Long,
    var createTime: Long,
    var updateTime: Long,
    var apkUrl: String,
    var appId: String,
    var appName: String,
    var minVersion: String,
    var newVersion: String,
    var updateDescription: String,
    var forceUpdate: Boolean,
    var id: Int,
    var versionCode: Int,
)
