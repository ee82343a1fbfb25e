/*
 * Wraps two classroom-feedback calls for a course and declares their response shapes.
 * getCourseClass sends a GET for the course's teaching classes. getFeed sends a POST with a JSON
 * body to fetch one teaching class's student scores. Each GradeClass from the first call carries a
 * classId and gradeId that match getFeed's parameters. Both requests are tagged with this model
 * instance.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

/**
 * 课堂反馈列表相关请求
 */
class FeedBackListModel : ViewModel() {
    /**
     * 获取课程的教学班
     */
    fun getCourseClass(courseId: Int, callBack: JsonCallback<AppResponseBody<GradeClassList>>) {
        MyOkHttp.get("course/classroom/feedback/getCourseClass/" + courseId)
            .tag(this)
            .execute(callBack)
    }

    /**
     * 获取教学班学生得分
     */
    fun getFeed(classId: Int,courseId: Int,schoolId: Int,gradeId: Int,callback: JsonCallback<AppResponseBody<AttendanceList>>) {
        // The body is built from named keys, so the differing order of the method's parameters
        // does not matter; getFeed(3, 10, 1, 7) sends
        // {"classId":3,"courseId":10,"gradeId":7,"schoolId":1}.
        MyOkHttp.post("course/classroom/feedback/getCourseClassScore")
            .tag(this)
            .upJson(GsonUtils.toJson(mapOf("classId" to classId,"courseId" to courseId,"gradeId" to gradeId,"schoolId" to schoolId)))
            .execute(callback)
    }

    /**
     * content holds the scored students of one class, and total is the count reported in the
     * response.
     */
    data class AttendanceList(
        /** 学生得分列表  */
        var content: MutableList<Attendance>,

        /** 总数  */
        var total: Int
    )

    data class Attendance(
        /** 性别  */
        var gender: Int,

        /** 排名  */
        var ranking: Int,

        /** 分数  */
        var score: Int,

        /** 学生id  */
        var studentId: Int,

        /** 学生名称  */
        var studentName: String
    )

    data class GradeClassList(
        /** 教学班  */
        var content: MutableList<GradeClass>,

        /** 总数  */
        var total: Int
    )

    /**
     * Every property has a default, so Kotlin also generates a no-argument constructor for this
     * class, unlike the other data classes here.
     */
    data class GradeClass(
        /** 教学班id  */
        var classId: Int = 0,

        /** 年级id  */
        var gradeId: Int = 0,

        /** 教学班名称  */
        var gradeClassName: String = "",

        /** 是否选择  */
        var isChecked: Boolean = false
    )
}
