/*
 * Holds one activity row's display fields with defaults, plus mutable submission and correction
 * counts.
 */
package com.sellelio.course.home.opertest.adapter

data class NewTeacherCourseDetailListBean(
    val leftImg: Int,
    val title: String="",
    val endTime: String="",
    val status: String="",
    val bottomLeft: String="",
    val bottomCenter: String="",
    val bottomRight: String="",
    val activityId: Int =0,
    val activityStatus: Int =0,

    var commitCount: Int =0,//答题后数量
    var correctionCount: Int =0,//批改后数量
    var notCommitCount: Int =0,//未交数量
    var unCorrectionCount: Int =0//未批改数量
)
