/*
 * Mutable user record: all nineteen properties are non-null vars without defaults, so construction
 * needs every value.
 */
package com.sellelio.common.bean

/**
 * Equality and hashCode use these vars, so changing one alters both.
 */
data class GetUserInfo(
    var avatar: String,
    var birthday: Long,
    var createTime: Long,
    var gender: Int,
    var id: Int,
    var schoolId: Int,// 学校ID
    var workYears: Int,// 教龄
    var studentId: Int,
    var mqttPassword: String,
    var email: String,
    var classNames: String,// 班级
    var mqttUsername: String,
    var nickName: String,
    var phone: String,
    var role: String,
    var roles: List<String>,
    var updateTime: Long,
    var username: String,
    var schoolName: String
)
