package com.sellelio.course.home.opertest.bean.readover

/**
 * 阅卷答案
 */
data class Answer(
    val answerContent: String,
    val appriseContent: String,
    val classId: Int,
    val correctionStatus: Boolean,
    val courseMissionId: Int,
    val files: String,//当前题目选中的文件
    val gradeId: Int,
    val studentId: Int,
)
