/*
 * One attendance record shared by both list adapters. Session fields such as week, counts and
 * createTime feed CheckinAdapter, while student fields and the mutable status and noticeStatus
 * feed CheckingStudentListAdapter.
 */
package com.sellelio.course.home.checkingin.bean

data class CheckListBean(
        val amount: Int,
        val attendanceId: Int,
        val classHoursId: Int,
        val classHoursName: String,
        val classId: Int,
        val courseId: Int,
        val createTime: String,
        val gradeClassName: String,
        val gradeId: Int,
        val id: Int,
        val normal: Int,
        var noticeStatus: Int,
        var status: Int,
        val studentId: Int,
        val studentName: String,
        val studentNum: String,
        val updateTime: String,
        val week: String
)
