/*
 * Immutable pair of an integer SDK app id and a user signature string.
 */
package com.sellelio.common.bean

data class LiveTencentSign(
    val sdkAppId: Int,
    val userSign: String
)
