/*
 * Holds one user's profile, school placement, account flags and login credentials as a mutable
 * record that can be serialized.
 */
package com.sellelio.common.bean

import java.io.Serializable

/**
 * Only studentId and teacherId have defaults, both zero, so every other field must be supplied.
 * Fields after those two must be given positionally in full or by name when either default is
 * used.
 */
data class CommonUserInfo(
    var address: String,
    var avatarKey: String,
    var birthday: String,
    var classNames: String,
    var createTime: String,
    var email: String,
    var subjects: String,
    var updateTime: String,
    var username: String,
    var workYears: Int,
    var authenticate: Boolean,
    var className: String,
    var deleted: Boolean,
    var frozen: Boolean,
    var gender: Int,
    var gradeName: String,
    var id: Int,
    var mqttPassword: String,
    var mqttUsername: String,
    var nickName: String,
    var password: String,
    var phone: String,
    var role: String,
    var roles: MutableList<String>,
    var schoolId: Int,
    var schoolName: String,
    var studentId: Int = 0,
    var subjectName: String,
    var teacherId: Int = 0,
    var avatarUrl: String
) : Serializable
