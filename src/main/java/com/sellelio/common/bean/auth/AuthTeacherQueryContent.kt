package com.sellelio.common.bean.auth

/**
 * One teacher record of a school; id is a String that callers turn into an Int, and authenticate
 * tells whether the record is already authenticated.
 */
data class AuthTeacherQueryContent(
    var id: String,
    var authenticate: Boolean?,
    var phone: String,
    var schoolName: String,
    var teacherName: String
)
