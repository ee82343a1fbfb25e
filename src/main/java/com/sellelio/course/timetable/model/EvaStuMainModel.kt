/*
 * Wraps two classroom-appraisal HTTP calls for one student's appraisal home page and declares the
 * data classes their JSON responses map onto. studentHomePage sends a GET with the course and
 * student ids in the path, and its callback receives an EvaStuMainBean. deleteStudentApprise sends
 * a DELETE with a record id in the path. Both requests are tagged with this model instance.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

/**
 * 点评学生首页相关请求
 */
class EvaStuMainModel : ViewModel() {
    /**
     * 获取学生点评首页数据
     */
    fun studentHomePage(courseId: Int, studentId: Int, param: JsonCallback<AppResponseBody<EvaStuMainBean>>) {
        // Both ids are Int, so joining them into the path needs no escaping; for example, course
        // 12 and student 5 give ".../studentHomePage/12/5".
        MyOkHttp.get("course/classroom/appraise/studentHomePage/" + courseId + "/" + studentId)
            .tag(this)
            .execute(param)
    }

    /**
     * 删除点评
     */
    fun deleteStudentApprise(recordId: Int, dataCallBack: DataCallBack<AppResponseBody<Any>, Any>) {
        // The response body is typed as Any, so no payload shape is mapped for this call.
        MyOkHttp.delete("course/classroom/appraise/deleteStudentApprise/" + recordId)
            .tag(this)
            .execute(dataCallBack)
    }

    /**
     * Response body of studentHomePage, holding the appraisal record list and the radar chart
     * points.
     */
    data class EvaStuMainBean(
        var appriseRecords: MutableList<AppriseRecord>,
        var radarData: MutableList<RadarData>
    )

    /**
     * The score here is a Float, while StudentDimension keeps an Int score.
     */
    data class RadarData(
        /** 维度id  */
        var dimensionId: Int,

        /** 评分  */
        var score: Float,

        /** 维度名称  */
        var name: String
    )

    /**
     * Each record holds one teacher's text appraisal together with its per-dimension scores.
     */
    data class AppriseRecord(
        /** 创建时间  */
        var createTime: Long,

        /** 记录主键  */
        var recordId: Int,

        /** 维度点评  */
        var studentDimensions: MutableList<StudentDimension>,

        /** 学生id  */
        var studentId: Int,

        /** 老师id  */
        var teacherId: Int,

        /** 老师姓名  */
        var teacherName: String,

        /** 文字点评  */
        var text: String
    )

    data class StudentDimension(
        /** id  */
        var dimensionId: Int,

        /** 评分  */
        var score: Int,

        /** 名称  */
        var name: String
    )
}
