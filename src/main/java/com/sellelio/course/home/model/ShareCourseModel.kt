/*
 * Holds the request and response shapes for shared courses, teaching plans and teachers, plus the
 * calls that fetch them. Each fetch method builds a path under course/teacher/index and sends it
 * through MyOkHttp, as a GET or as a POST with a JSON body. Every request is tagged with this
 * ViewModel, and its outcome goes to the caller's DataCallBack, whose second type parameter is the
 * payload class declared here. Nothing is stored in the ViewModel itself; results reach the page
 * only through those callbacks.
 */
package com.sellelio.course.home.model

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.network.bean.AppResponseBody
import java.io.Serializable

/**
 * Serves as a namespace for the nested beans and as the tag object passed with every request sent
 * from here.
 */
class ShareCourseModel: ViewModel() {

    /**
     * Payload of allSubjectAndGrade: grades and subjects come back together in one response.
     */
    data class SubAndGradeList(
        var gradeList: List<ShareGrade>,
        var subjectList: List<ShareSubject>
    )

    /**
     * isCheck is page selection state rather than server data; Serializable lets a grade be put
     * into an Intent or Bundle.
     */
    data class ShareGrade(
        var gradeName: String,
        var id: Int,
        var isCheck: Boolean //是否被选中，用于页面控制下 选中的状态
    ): Serializable

    /**
     * Here id is a String, whereas ShareTeachPlan and allTeachingPlan use an Int subjectId, so a
     * selected subject must be converted when passed between them.
     */
    data class ShareSubject(
        var createTime: String,
        var id: String,
        var subjectName: String,
        var updateTime: String,
        var type: Int,
        var isCheck: Boolean //是否被选中，用于页面控制下 选中的状态
    ): Serializable

    /**
     * One course entry in the page returned by getEcourse; the price is a Float, while grade and
     * subject ids are Strings.
     */
    data class EShareCourseBean(
        var applicableGrade: String,
        var applicableGradeId: String,
        var auditStatus: Int,
        var courseName: String,
        var introduction: String,
        var subjectId: String,
        var subjectName: String,
        var titlePage: String,
        var titlePageFullPath: String,
        var classHours: Int,
        var courseId: Int,
        var courseShareType: Int,
        var courseType: Int,
        var tollPrice: Float,
        var popularRecommend: Boolean,
        var studentsBook: List<StudentsBook>,
        var teachersBook: List<TeachersBook>
    )

    data class TeachersBook(var name: String)

    data class StudentsBook(var name: String)

    /**
     * Paged result of getEcourse: content holds this page's entries, and total is the count
     * reported by the server.
     */
    data class EshareCourse(
        var content: List<EShareCourseBean>,
        var total: Int,
    )
    /**
     * One teaching plan from allTeachingPlan; each file and cover has both a path and a separate
     * FullPath field.
     */
    data class ShareTeachPlan(
        var auditStatus: Int,
        var gradeId: Int,
        var planType: Int,
        var shareType: Int,
        var teachingPlanId: Int,
        var subjectId: Int,
        var cover: String,
        var coverFullPath: String,
        var fileFormat: String,
        var fileUrl: String,
        var fileUrlFullPath: String,
        var gradeName: String,
        var planContent: String,
        var planName: String,
        var subjectName: String,
        var popularRecommend: Boolean
    )
    /**
     * content is a MutableList, so entries from later pages can be appended to it in place.
     */
    data class ShareTeachPlanList(
        var content: MutableList<ShareTeachPlan>,
        var total: Int
    )

    /**
     * Teacher entry from allSharedTeacher; honors reuses the Honor type from ShareResearchModel.
     */
    data class ShareTeacher(
        var area: String,
        var city: String,
        var cover: String,
        var coverFullPath: String,
        var education: String,
        var introduction: String,
        var province: String,
        var specialty: String,
        var subjectId: String,
        var subjectName: String,
        var teacherName: String,
        var gradeType: Int,
        var teacherId: Int,
        var workYear: Int,
        var honors: MutableList<ShareResearchModel.Honor>,
        var popularRecommend: Boolean,
        var teachingExperience: Boolean
        )
    //教师
    data class ShareTeacherList(var total: Int, var content: MutableList<ShareTeacher>)

    /**
     *  获取全部年级和学科
     */
    fun allSubjectAndGrade( // 年级和学科
        subjectType: Int,
        dataCallBack: DataCallBack<AppResponseBody<SubAndGradeList>, SubAndGradeList>
    ) {
        // subjectType becomes a path segment, so 1 gives
        // course/teacher/index/allSubjectAndGrade/1.
        val urlText = "course/teacher/index/allSubjectAndGrade/${subjectType}"
        // GET with no body; the parsed SubAndGradeList arrives through dataCallBack.
        MyOkHttp.get(urlText).tag(this).execute(dataCallBack)
    }

    /**
     *  查询教程
     *  courseName 课程名称
     *  courseType 课程类型
     */
    fun getEcourse(
        courseName: String,
        courseType: Int,
        subjectId: String,
        applicableGrade: String,
        shareType: String,
        minPrice: Float,
        maxPrice: Float,
        popularRecommend: Boolean,
        page: Int,
        pageSize: Int,
        dataCallBack: DataCallBack<AppResponseBody<EshareCourse>, EshareCourse>
    ){
        // Filters and paging are sent as one JSON object built from a map, so the request is a
        // POST even though it only queries.
        MyOkHttp.post("course/teacher/index/course").tag(this)
            .upJson(GsonUtils.toJson(mapOf(Pair("courseName", courseName),
            Pair("courseType", courseType),
            Pair("subjectId", subjectId),
            Pair("applicableGrade", applicableGrade),
                Pair("shareType", shareType), Pair("pageSize", pageSize), Pair("page", page)))).execute(dataCallBack)
    }

    /**
     * 资源教案
     * @param auditStatus 审核状态
     * @param gradeId 年级
     * @param planName 教案名称
     * @param subjectId 学科id
     * @param shareType 共享范围
     * @param selectType 资源共享类型
     */
    fun allTeachingPlan(
        auditStatus: String,
        gradeId: Int,
        page: Int,
        pageSize: Int,
        planName: String,
        popularRecommend: String,
        selectType: String,
        shareType: String,
        subjectId: Int,
        dataCallBack: DataCallBack<AppResponseBody<ShareTeachPlanList>, ShareTeachPlanList>
    ){
        // auditStatus, popularRecommend, selectType and shareType are passed on as the caller's
        // Strings without conversion, while gradeId and subjectId stay numeric in the map.
        MyOkHttp.post("course/teacher/index/allTeachingPlan").upJson(GsonUtils.toJson(mapOf(
            Pair("auditStatus", auditStatus),
            Pair("gradeId", gradeId),
            Pair("page", page),
            Pair("pageSize", pageSize),
            Pair("planName", planName),
            Pair("popularRecommend", popularRecommend),
            Pair("selectType", selectType),
            Pair("shareType", shareType),
                Pair("subjectId", subjectId)))).tag(this).execute(dataCallBack)
    }

    /**
     * 教师
     * @param gradeType 讲授年级
     * @param teacherName 教师名称
     * @param subjectId 教学科目id
     * @param province 省份
     * @param city 城市
     * @param area 地区
     */
    fun allSharedTeacher(
        area: String,
        city: String,
        education: String,
        gradeType: String,
        province: String,
        subjectId: String,
        teacherName: String,
        page: Int,
        pageSize: Int,
        param: DataCallBack<AppResponseBody<ShareTeacherList>, ShareTeacherList>
    ){
        // subjectId 以 [2,3] 的形式传递
        var subjectIDS = subjectId
        // Wraps a bare id list in brackets, so "2,3" becomes "[2,3]" and "5" becomes "[5]"; a
        // value that already starts with "[" or is empty is sent unchanged.
        if (!TextUtils.isEmpty(subjectId) && !subjectId.startsWith("["))subjectIDS = "[$subjectId]"

        // The body carries subjectIDS in place of the raw subjectId; all other filters and the
        // paging values are sent as given.
        MyOkHttp.post("course/teacher/index/allSharedTeacher").tag(this).upJson(GsonUtils.toJson(mapOf(
            Pair("area", area), Pair("city", city), Pair("education", education),
            Pair("gradeType", gradeType),
            Pair("page", page), Pair("pageSize", pageSize), Pair("province", province),
            Pair("subjectId", subjectIDS), Pair("teacherName", teacherName))))
            .execute(param)
    }
}
