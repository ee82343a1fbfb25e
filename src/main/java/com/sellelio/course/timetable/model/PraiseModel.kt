/*
 * Wraps the classroom praise HTTP endpoints in a ViewModel and keeps no state between calls, so
 * they may be made in any order. Each method builds one OkGo request through MyOkHttp and tags it
 * with this model. getStudentLike, likeStudent and getCourseClass pass the parsed reply straight
 * to the caller's JsonCallback, while screenStudentLike supplies its own callback. The POST calls
 * turn their arguments into a JSON body with GsonUtils, and getCourseClass is a GET with the
 * course id in the path.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.lzy.okgo.model.Response
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

/**
 * Classroom praise requests.
 */
class PraiseModel : ViewModel() {
    /**
     * Response of course/classroom/appraise/getStudentLike.
     */
    data class PraiseStudentList(
            var total: Int,
            var content: List<PraiseStudent>
    )

    /**
     * One row of the like list, where likeNum is that student's count. No sorting happens here, so
     * rows keep the order of the reply.
     */
    data class PraiseStudent(
            var gender: Int,
            var likeNum: Int,
            var studentId: Int,
            var studentName: String,
            var studentNum: String,
    )

    /**
     * Loads the students' like counts of a class, sorted by [sortType].
     */
    fun getStudentLike(
            classId: Int, courseId: Int,
            gradeId: Int,
            schoolId: Int,
            sortType: String,
            callback: JsonCallback<AppResponseBody<PraiseStudentList>>
    ) {
        /**
         * The five arguments become one JSON object whose keys match the parameter names. sortType
         * is sent as given, with no checking. tag(this) lets OkGo cancel this request together
         * with the model's other tagged requests.
         */
        MyOkHttp.post("course/classroom/appraise/getStudentLike")
                .tag(this)
                .upJson(GsonUtils.toJson(mapOf("classId" to classId, "courseId" to courseId, "gradeId" to gradeId, "schoolId" to schoolId, "sortType" to sortType)))
                .execute(callback)
    }

    /**
     * Likes a student in the classroom.
     */
    fun likeStudent(
            chapterId: Int,
            classId: Int,
            courseId: Int,
            gradeId: Int,
            schoolId: Int,
            studentId: Int,
            unitId: Int,
            callback: JsonCallback<AppResponseBody<String>>
    ) {
        // Posts all seven ids as one JSON object. The reply body is typed as a plain String and
        // handed unchanged to callback.
        MyOkHttp.post("course/classroom/appraise/likeStudent")
                .tag(this)
                .upJson(GsonUtils.toJson(mapOf("chapterId" to chapterId, "classId" to classId,
                        "courseId" to courseId, "gradeId" to gradeId, "schoolId" to schoolId, "studentId" to studentId, "unitId" to unitId)))
                .execute(callback)
    }

    /**
     * Class list of a course.
     */
    data class GradeClassList(
            var content: List<GradeClass>,
            var total: Int
    )

    data class GradeClass(
            var classId: Int,
            var gradeId: Int,
            var gradeClassName: String,
            var isChecked: Boolean
    )

    /**
     * The course id goes into the URL path, so no JSON body is sent. The reply is parsed as
     * EvaluateStudentModel.GradeClassList, not as the GradeClassList declared above.
     */
    fun getCourseClass(course: Int, param: JsonCallback<AppResponseBody<EvaluateStudentModel.GradeClassList>>) {
        MyOkHttp
                .get("course/classroom/appraise/getCourseClass/${course}")
                .tag(this)
                .execute(param)
    }

    /**
     * Sends a student's score to the screen room; the result is ignored.
     */
    fun screenStudentLike(roomId: Int, studentId: Int, score: Int) {
        // Unlike the other methods, this one builds its own JsonCallback, so callers need no
        // callback object to fire it.
        MyOkHttp
                .post("course/screen/interact/screenStudentLike")
                .tag(this)
                .upJson(
                        GsonUtils.toJson(
                                mapOf(
                                        "roomId" to roomId,
                                        "studentId" to studentId,
                                        "score" to score
                                )
                        )
                )
                .execute(object : JsonCallback<AppResponseBody<Any>>() {
                    override fun onSuccess(response: Response<AppResponseBody<Any>>?) {

                    }
                })
    }


}
