package com.sellelio.common.bean.auth

/**
 * Answer of course/teacher/auth/query: the teacher records found for the user.
 */
data class AuthTeacherQuery(
    var content: List<AuthTeacherQueryContent>?,
    var total: Int
)
