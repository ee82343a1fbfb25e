package com.sellelio.common.bean.v2user

/**
 * 用户登录信息
 */
data class V2UserInfo(
    val authenticate: Boolean,
    val avatar: String,
    val className: String,
    val deleted: Boolean,
    val frozen: Boolean,
    val gender: Int,
    val gradeName: String,
    val id: Int, ///用户id
    val mqttPassword: String,
    val mqttUsername: String,
    val nickName: String,  ///昵称
    val password: String,  //密码
    val phone: String,   //手机号
    val role: String,
    val roles: List<String>,
    val schoolId: Int,
    val schoolName: String,
    val studentId: Int,  //学生id
    val subjectName: String,
    val teacherId: Int  //老师id
)
