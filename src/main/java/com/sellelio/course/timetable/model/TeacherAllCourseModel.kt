/*
 * A ViewModel that sends two JSON POST requests and hands the results to caller-supplied
 * callbacks. onRefresh fetches one page of a teacher's courses for a school, checks the response
 * code, and passes only the course list to a CourseAllListBack. allCurriculum fetches a student's
 * timetable and gives the response handling entirely to the DataCallBack it receives. Both
 * requests are tagged with this instance, and no state is shared between calls.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.course.timetable.bean.Curriculum
import com.sellelio.network.bean.AppResponseBody

/**
 *  教师本学期录入的所有课程
 *
 */

class TeacherAllCourseModel : ViewModel() {

    /**
     *  本学期总课表
     * page
     * 第几页
     * pageSize
     * 每页的条目数
     * schoolId
     * 学校ID
     */
    fun onRefresh(page: Int, pageSize: Int, schoolId: String, callback: CourseAllListBack) {
        // Every value is stored as a string, so page 1 is sent as "1" in the JSON rather than as
        // the number 1.
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["pageSize"] = pageSize.toString()
        map["schoolId"] = schoolId

        MyOkHttp.post("course/teacher/course/allCourse")
            .tag(this)
            .upJson(GsonUtils.toJson(map))
            .execute(object : JsonCallback<AppResponseBody<CourseAllListData>>() {
                override fun onSuccess(response: Response<AppResponseBody<CourseAllListData>>?) {
                    val body = response?.body()
                    // Only code 200 counts as success; any other code, or a null body whose code
                    // is null, goes to onError.
                    when (body?.code) {
                        200 -> {
                            // If data is null on a 200 response, neither callback is called, and
                            // total is never forwarded.
                            body.data?.let { callback.callback(it.content) }
                        }
                        else -> onError(response)
                    }

                }

                override fun onError(response: Response<AppResponseBody<CourseAllListData>>?) {
                    // A response whose body is null or has no msg falls back to the transport
                    // error message, or an empty string, before reaching the callback.
                    callback.onError(response?.body()?.msg ?: response?.exception?.message.orEmpty())
                }
            })
    }
    /**
     * total and content are filled from the data field of the response body.
     */
    data class CourseAllListData(
        var total: Int,
        var content: List<CourseAllListBean>
    )
    data class CourseAllListBean (
        var courseId: Int,
        var applicableGrade: String,
        var classHours: String,
        var courseName: String,
        var endTime: String,
        var startTime: String,
        var subjectName: String,
        var subjectId: Int,
        var titlePage: String,
        var titlePageFullPath: String,
        var gradeClassName: List<String>
    )
    interface CourseAllListBack {
        fun callback(listData: List<CourseAllListBean>)
        fun onError(throwable: String)
    }

    /**
     *  家长视角的课表
     */
    fun allCurriculum(
        page: Int,
        pageSize: Int,
        studentId: String,
        currentDate: String,
        week: String,
        courseAllListBack: DataCallBack<AppResponseBody<Curriculum>, Curriculum>
    ) {
        // The map mixes strings and Ints, so page and pageSize are serialized as JSON numbers
        // here.
        MyOkHttp.post("course/parents/curriculum/myCurriculum")
            .tag(this)
            .upJson(
                mapOf(
                    "currentDate" to currentDate,
                    "page" to page,
                    "pageSize" to pageSize,
                    "studentId" to studentId,
                    "week" to week
                ).let { GsonUtils.toJson(it) }
            )
            .execute(
                courseAllListBack
            )

    }
}
