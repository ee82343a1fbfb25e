/*
 * Holds micro-course endpoint paths, each built at compile time from a string template on a
 * private prefix, so every public constant here starts with course/. Editing that prefix moves all
 * of them together. For example, MISSION_INFO expands to course/mission/info.
 */
package com.sellelio.network.content

/**
 *  业务逻辑 -- 微课
 */
class UrlCourseContent {
    companion object{

        /**
         * Private, so it only feeds the templates below; a template of a const is itself allowed
         * in a const val.
         */
        private const val BASE = "course"

        //课程任务
        const val MISSION_CREATE =  "$BASE/mission/create"
        /**
         * This template has a doubled slash after the prefix, so the value is
         * course//mission/create/classes.
         */
        const val MISSION_CREATE_CLASSES =  "$BASE//mission/create/classes"
        const val MISSION_INFO =  "$BASE/mission/info"
        const val MISSION_STATISTIC_COMMIT =  "$BASE/mission/statistic/commit"
        /**
         * Expediting here is course/homework/expedite. UrlContent.EXPEDITING is
         * course/teacher/homework/expediteHomework, a different path.
         */
        const val homework_expedite =  "$BASE/homework/expedite"
        const val mission_expedite =  "$BASE/mission/expedite"
        /**
         * The automatic variants append automatic to the plain mission and homework expedite
         * paths.
         */
        const val mission_expedite_automatic =  "$BASE/mission/expedite/automatic"
        const val homework_expedite_automatic =  "$BASE/homework/expedite/automatic"
        /**
         * Expands to course/homework/info, separate from UrlContent.HOMEWORK_INFO at
         * course/teacher/homework/info.
         */
        const val homework_info =  "$BASE/homework/info"
        const val homework_statistic_commit =  "$BASE/homework/statistic/commit"

        //班次
        const val class_hours_list =  "$BASE/class_hours/list"

        /** S 考勤*/
        //考勤记录列表
        const val attendance_list =  "$BASE/attendance/list"
        //考勤记录-删除
        const val attendance_delete =  "$BASE/attendance/delete"
        //修改考勤状态
        const val attendance_status_update =  "$BASE/attendance/status/update"
        //考勤直接通知家长
        const val attendance_notice =  "$BASE/attendance/notice"
        //考勤学生列表
        const val attendance_student_list =  "$BASE/attendance/student/list"
        //考勤创建
        const val attendance_create =  "$BASE/attendance/create"

        /** 教师活动S*/
        //获取活动列表
        const val ACTIVITY_LIST =  "$BASE/activity/list"
        //删除活动
        const val ACTIVITY_DELETE =  "$BASE/activity/deleteActivity"
        //开始活动
        const val ACTIVITY_START =  "$BASE/activity/start"
        //等待阶段
        const val ACTIVITY_WAITING =  "$BASE/activity/waiting"
        //结束活动
        const val ACTIVITY_END =  "$BASE/activity/end"
    }
}
