/*
 * Immutable user record: all thirteen non-null vals lack defaults, so construction needs every
 * value, MQTT credentials included.
 */
package com.sellelio.base.bean

data class UserInfoPo(
    val avatar: String,
    val birthday: Long,
    val createTime: Long,
    val gender: Int,
    val id: Int,
    val mqttPassword: String,
    val mqttUsername: String,
    val nickName: String,
    val phone: String,
    val role: String,
    val roles: List<String>,
    val updateTime: Long,
    val username: String
)
