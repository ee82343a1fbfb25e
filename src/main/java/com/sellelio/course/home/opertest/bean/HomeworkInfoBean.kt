/*
 * Holds one homework record as an immutable Kotlin data class, which gives it value equality, copy
 * and destructuring over its declared fields.
 */
package com.sellelio.course.home.opertest.bean

/**
 * All 22 fields are non-null vals, so equality compares every field. studentScore is typed Any, so
 * callers must check its runtime type before using it as a number or text.
 */
data class HomeworkInfoBean(
    val answerEndTime: String,
    val answerStartTime: String,
    val commitCount: Int,
    val committed: Boolean,
    val correctionCount: Int,
    val correctionStatus: Boolean,
    val courseId: Int,
    val delayedCommit: Boolean,
    val endTime: String,
    val id: Int,
    val notCommitCount: Int,
    val score: Int,
    val startTime: String,
    val status: Int,
    val studentScore: Any,
    val subjectId: Int,
    val subjectName: String,
    val title: String,
    val topicCount: Int,
    val unCorrectionCount: Int,
    val userId: Int,
    val viewFlag: Int
)
