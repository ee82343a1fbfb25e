package com.sellelio.common.cos

/**
 * Answer of system/qcloud/cos/getCredential: a temporary key pair with its session token, the
 * window (seconds) in which it is valid, and the bucket and region to upload to.
 */
data class CosSignBean(
    var tmpSecretId: String,
    var tmpSecretKey: String,
    var sessionToken: String,
    var startTime: Long,
    var expiredTime: Long,
    var bucketName: String,
    var region: String
)
