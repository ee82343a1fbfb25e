/*
 * Wraps three attendance feedback endpoints for a curriculum in a ViewModel. Each method builds a
 * relative URL with the id appended as the last path segment, tags the request with this ViewModel
 * instance, and passes the caller's JsonCallback straight to execute, so parsing and result
 * handling happen in that callback. The nested data classes are the payload shapes those callbacks
 * are typed on, with AttendanceList wrapping a list of AttendanceListBean entries and a total.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class AttendanceModel : ViewModel() {
    fun findAttendance(
        curriculum_id: Int,
        callback: JsonCallback<AppResponseBody<AttendanceList>>
    ) {
        MyOkHttp.get("course/classroom/feedback/findAttendance/$curriculum_id")
            .tag(this)
            .execute(callback)
    }

    fun delete(id: Int, callback: JsonCallback<AppResponseBody<String>>) {
        MyOkHttp.delete("course/classroom/feedback/deleteAttendance/$id")
            .tag(this)
            .execute(callback)
    }

    fun addAttendance(
        curriculum_id: Int,
        callback: JsonCallback<AppResponseBody<AttendanceListBean>>
    ) {
        // Uses GET like findAttendance and differs only in the path segment. Its callback expects
        // a single AttendanceListBean rather than the list wrapper.
        MyOkHttp.get("course/classroom/feedback/addAttendance/$curriculum_id")
            .tag(this)
            .execute(callback)
    }

    data class AttendanceList(
        var content: List<AttendanceListBean>,
        var total: Int
    )

    data class AttendanceListBean(
        var amount: Int,
        var attendanceId: Int,
        var classHoursId: Int,
        var classHoursName: String,
        var createTime: String,
        var studentName: String,
        var updateTime: String,
        var week: String,
        var classId: Int,
        var courseId: Int,
        var gender: Int,
        var gradeId: Int,
        var id: Int,
        var normal: Int,
        var noticeStatus: Int,
        var schoolId: Int,
        var status: Int,
        var studentId: Int,
        var teacherId: Int,
    )
}
