package com.sellelio.common.bean.register

/**
 * The id is a String here, unlike the Int ids in the class beans.
 */
data class ClassSubject(
    var createTime: String,
    var id: String,
    var subjectName: String,
    var type: Int,
    var updateTime: String
)
