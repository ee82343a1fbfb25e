/*
 * Holds one student homework entry for V2StudentHomeWorkAdapter. Serializable lets it travel in an
 * Intent or Bundle.
 */
package com.sellelio.course.home.adapter

import java.io.Serializable

/**
 * Times are kept as Strings; the adapter passes endTime to millis2String.
 */
data class V2StudentHomeWork(
    val id: Int,
    val title: String,
    val topicCount: Int,
    val subjectId: Int,
    val subjectName: String,
    val startTime: String,
    val endTime: String,
    val allowEmptyValue: Boolean,
    val correctionStatus: Boolean,//是否批改
    val viewFlag: Int,
    val activityStatus: Int,//(1=未开始，2=进行中，3=已结束)
    val studentScore: Float,
    val committed: Boolean,//是否提交
    val answerEndTime: String,
    val answerStartTime: String,
    val commitCount: Int,
    ) : Serializable
