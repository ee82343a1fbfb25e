/*
 * Holds one student's record; its note is a String, unlike Grade's Int note.
 */
package com.sellelio.common.bean.auth

data class StudentInfoContent(
    var gender: Int,
    var gradeClass: String,
    var id: Int,
    var note: String,
    var schoolId: Int,
    var schoolName: String,
    var studentName: String,
    var studentNum: String
)
