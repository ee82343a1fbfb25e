/*
 * Sends two requests and hands each result to a callback supplied by the caller. The first fetches
 * a student's appraisal summary with a JSON POST. The second deletes one appraisal record with a
 * DELETE request that carries the record id in its path. The nested data classes describe the
 * structure the appraisal response is read into, with scores, attendance counts, records and radar
 * points.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class AppraiseModel : ViewModel() {

    /**
     * 获取学生评价
     */
    fun getAppraise(
        classId: Int,
        courseId: Int,
        schoolId: Int,
        studentId: Int,
        gradeId: Int,
        studentName: String,
        callback: JsonCallback<AppResponseBody<AppraiseBean>>
    ) {
        // A linked map keeps insertion order, so the JSON body lists its keys in the order they
        // are added below, with studentId last.
        val params = linkedMapOf<String, Any>()
        params["classId"] = classId
        params["courseId"] = courseId
        params["schoolId"] = schoolId
        params["gradeId"] = gradeId
        params["studentName"] = studentName
        // Every call asks for sort "desc". Callers cannot choose the order.
        params["sort"] = "desc"
        params["studentId"] = studentId
        // Both requests are tagged with this ViewModel instance.
        MyOkHttp.post("course/classroom/feedback/getStudentAppraise")
            .tag(this)
            .upJson(GsonUtils.toJson(params))
            .execute(callback)
    }

    /**
     * 删除评价
     */
    fun deleteStudentApprise(recordId: Int, dataCallBack: DataCallBack<AppResponseBody<Any>, Any>) {
        // The id goes into the path. For example, recordId 42 posts to
        // "course/classroom/appraise/deleteStudentApprise/42".
        MyOkHttp.delete("course/classroom/appraise/deleteStudentApprise/$recordId")
            .tag(this)
            .execute(dataCallBack)
    }

    /**
     * 学生评价信息实体类
     */
    data class AppraiseBean(
        var appraiseDetail: PraiseDetailBean,
        var appriseScore: Int,
        var attendanceResultResp: AttendanceResultResp,
        var gender: Int,
        var likeHighestScore: Int,
        var likeScore: Int,
        var qaHighestScore: Int,
        var qaScore: Int,
        var ranking: Int,
        var studentId: Int,
        var studentName: String,
        var totalScore: Int
    )

    /**
     * 出勤实体类
     */
    data class AttendanceResultResp(
        var early: Int,
        var late: Int,
        var leave: Int,
        var normal: Int
    )

    /**
     * 评价详情实体类
     */
    data class PraiseDetailBean(
        var appriseRecords: List<AppriseRecords>,
        var radarData: List<RadarData>
    )

    /**
     * Holds one radar point: a dimension id, its name and a fractional score.
     */
    data class RadarData(
        var dimensionId: Int,
        var name: String,
        var score: Float
    )

    data class AppriseRecords(
        var createTime: Long,
        var recordId: Int,
        var studentDimensions: List<StudentDimensionBean>,
        var studentId: Int,
        var teacherId: Int,
        var teacherName: String,
        var text: String
    )

    /**
     * Holds one record's score for a dimension, as a whole number with its score id.
     */
    data class StudentDimensionBean(
        var dimensionId: Int,
        var scoreId: Int,
        var name: String,
        var score: Int
    )
}
