package com.sellelio.course.home.opertest.bean

//课堂活动列表
data class CourseActivityBeanItem(
        var activityId: Int,
        var activityStatus: Int,
        var activityType: Int,
        var commitCount: Int,
        var correctionCount: Int,
        var endTime: String,
        var notCommitCount: Int,
        var startTime: String,
        var title: String,
        var unCorrectionCount: Int
)
