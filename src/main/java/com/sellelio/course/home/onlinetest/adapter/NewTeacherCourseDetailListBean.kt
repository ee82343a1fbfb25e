/*
 * Plain data holder for one course activity row, with its icon resource, texts, identifiers and
 * four mutable submission and grading counters that default to zero.
 */
package com.sellelio.course.home.onlinetest.adapter

data class NewTeacherCourseDetailListBean(
        val leftImg: Int,
        val title: String = "",
        val endTime: String = "",
        val status: String = "",
        val bottomLeft: String = "",
        val bottomCenter: String = "",
        val bottomRight: String = "",
        val activityId:Int = 0,
        val activityStatus:Int = 0,
        var commitCount:Int =0,
        var correctionCount:Int=0,
        var notCommitCount:Int =0,
        var unCorrectionCount:Int =0


        )
