/*
 * Holds one school class with its grade, display names and student count.
 */
package com.sellelio.common.bean.auth.school

data class Classe(
    var classId: Int,
    var className: String,
    var gradeClassName: String,
    var gradeId: Int,
    var gradeName: String,
    var studentCount: Int
)
