/*
 * Holds one subject; its id and both times are Strings, its type an Int.
 */
package com.sellelio.common.bean.auth

data class Subject(
    var createTime: String,
    var id: String,
    var subjectName: String,
    var type: Int,
    var updateTime: String
)
