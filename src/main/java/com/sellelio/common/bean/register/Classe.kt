package com.sellelio.common.bean.register

/**
 * Defaults form an "all classes" entry: classId 0 and the label 全部班级.
 */
data class Classe(
    var classId: Int = 0,
    var className: String = "全部班级",
    var gradeClassName: String = "",
    var gradeId: Int = 0,
    var gradeName: String = "",
    var studentCount: Int = 0
)
