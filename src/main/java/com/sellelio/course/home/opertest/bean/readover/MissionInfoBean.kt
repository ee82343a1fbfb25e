package com.sellelio.course.home.opertest.bean.readover

/**
 * 阅卷详情: a student's answer to a homework (course/mission/info).
 */
data class MissionInfoBean(
    val answer: Answer?,
)
