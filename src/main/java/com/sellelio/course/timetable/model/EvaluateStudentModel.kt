/*
 * Wraps the classroom appraisal HTTP endpoints in a ViewModel and declares the data classes their
 * JSON responses are mapped into. Each request method builds a call through MyOkHttp on a relative
 * path, tags it with this ViewModel instance and passes the caller's callback to execute. Results
 * reach the caller only through that callback, so nothing is stored here. No call order is
 * enforced, and each method stands alone.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody
import java.io.Serializable

class EvaluateStudentModel : ViewModel() {
    /**
     * The course id goes into the URL path, so this GET sends no body.
     */
    fun getCourseClass(course:Int,param: JsonCallback<AppResponseBody<GradeClassList>>){
        MyOkHttp.get("course/classroom/appraise/getCourseClass/$course")
            .tag(this)
            .execute(param)
    }

    /**
     * The ids are put into a map and serialized with GsonUtils, so the JSON keys come from the
     * map's string keys. For example, classId 3 and schoolId 7 produce a body containing
     * "classId":3 and "schoolId":7.
     */
    fun getClassRoomStudent(courseId:Int,classId:Int,gradeId:Int,schoolId:Int,callback: JsonCallback<AppResponseBody<StudentLists>>){
        MyOkHttp.post("course/classroom/appraise/getClassRoomStudent")
            .tag(this)
            .upJson(
                GsonUtils.toJson(
                    mapOf(
                        "classId" to classId,
                        "courseId" to courseId,
                        "gradeId" to gradeId,
                        "schoolId" to schoolId
                    )
                )
            )
            .execute(callback)
    }

    /**
     * The caller builds the JSON, and it is sent as given. This method does not check its shape.
     */
    fun appraiseStudent(json:String,param: JsonCallback<AppResponseBody<String>>) {
        MyOkHttp.put("course/classroom/appraise/appraiseStudent")
            .tag(this)
            .upJson(json)
            .execute(param)

    }
    /**
     * Same PUT pattern as appraiseStudent, sent to a different path.
     */
    fun updateStudentApprise(json:String,param: JsonCallback<AppResponseBody<String>>) {
        MyOkHttp.put("course/classroom/appraise/updateStudentApprise")
            .tag(this)
            .upJson(json)
            .execute(param)

    }

    /**
     * The request goes to the appriseGroup path, which is spelled differently from the method
     * name.
     */
    fun appraiseStudentGroup(json:String, param: JsonCallback<AppResponseBody<String>>) {
        MyOkHttp.put("course/classroom/appraise/appriseGroup")
            .tag(this)
            .upJson(json)
            .execute(param)
    }

    /**
     * Unlike the other requests, this one takes a DataCallBack typed with both the response
     * wrapper and the inner AppraiseBean.
     */
    fun getAppriseDimension(chapterId:Int,courseId:Int,unitId:Int, jsonCallback: DataCallBack<AppResponseBody<AppraiseBean>, AppraiseBean>) {
        MyOkHttp.post("course/classroom/appraise/getAppriseDimension")
            .tag(this)
            .upJson(
                GsonUtils.toJson(
                    mapOf(
                        "chapterId" to chapterId,
                        "courseId" to courseId,
                        "unitId" to unitId
                    )
                )
            )
            .execute(jsonCallback)
    }


    /**
     * Response of getAppriseDimension, nested as AppraiseGroup, then AppraiseChild, then
     * DimensionBean, then AppriseScore.
     */
    data class AppraiseBean(
        var content: List<AppraiseGroup>,
        var total: Int
    )

    /**
     * Variant tree whose groups hold DimensionBean directly, with no AppraiseChild level. No
     * request in this class returns it.
     */
    data class AppraiseBean2(
        var content: List<AppraiseGroup2>,
        var total: Int
    )

    data class AppraiseChild2(
        var subDimensions: List<DimensionBean>,
        var dimensionId: Int,
        var missionDimensionId: Int,
        var missionId: Int,
        var name: String,
        var missionName: String
    )

    data class AppraiseGroup2(
        var appriseDimensions: List<DimensionBean>,
        var missionId: Int,
        var missionName: String,
        var courseType: Int
    )

    data class AppraiseGroup(
        var appriseDimensions: List<AppraiseChild>,
        var missionId: Int,
        var missionName: String,
        var courseType: Int
    )

    data class AppraiseChild(
        var subDimensions: List<DimensionBean>,
        var dimensionId: Int,
        var missionDimensionId: Int,
        var missionId: Int,
        var name: String
    )

    data class DimensionBean(
        var appriseScoreList: List<AppriseScore>,
        var missionDimensionId: Int,
        var missionSubDimensionId: Int,
        var missionId: Int,
        var subDimensionId: Int,
        var dimensionId: Int,
        var subordinateName: String,
        var name: String
    )

    /**
     * isCheck is declared var, so it can be changed in place alongside the server-supplied fields.
     */
    data class AppriseScore(
        var description: String,
        var name: String,
        var dimensionId: Int,
        var id: Int,
        var score: Int,
        var isCheck:Boolean,
        var subDimensionId: Int
    )

    data class Dimensions(
        var total: Int,
        var content: List<Dimension>
    )

    data class Dimension(
        var dimensionId: Int,
        var name: String,
        var scoreList: List<DimensionBean>,
        var checkedScoreID: Int
    )

    /**
     * Response of getClassRoomStudent. The three lists arrive separately from the server and are
     * not derived from one another here.
     */
    data class StudentLists(
        var allStudents: List<EvaStudent>,
        var appraisedStudents: List<EvaStudent>,
        var notAppraisedStudents: List<EvaStudent>
    )

    data class EvaStudent(
        var studentName: String,
        var studentNum: String,
        var ranking: Int,
        var gender: Int,
        var score: Int,
        var studentId: Int
    )


    /**
     * Response of getCourseClass.
     */
    data class GradeClassList(
        var content: List<GradeClass>,
        var total: Int
    )

    /**
     * This is the only class here that implements Serializable, so its instances can be written
     * with Java serialization.
     */
    data class GradeClass(
        var classId: Int,
        var gradeId: Int,
        var gradeClassName: String,
        var isChecked: Boolean
    ):Serializable
}
