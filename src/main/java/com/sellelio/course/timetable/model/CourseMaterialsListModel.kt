/*
 * Wraps the teacher-side and parent-side course-material HTTP endpoints in a ViewModel and hands
 * each parsed result to a callback. Every request is built with MyOkHttp and tagged with this
 * ViewModel instance. Each JSON reply arrives wrapped in AppResponseBody and is parsed by a
 * JsonCallback or DataCallBack into the nested data classes below. Some methods unwrap the reply
 * themselves and call a small callback interface. Others pass the caller's own callback straight
 * to execute, leaving all parsing and error handling to the caller.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody
import java.io.Serializable

/**
 * 教师,课程 课材 model Bean
 */
class CourseMaterialsListModel : ViewModel() {

    /**
     * 获取 课程单列表
     */
    fun onRefresh(courseId: String, callBack: CourseMaterialsCallBack) {
        // The course id goes into the URL path of a GET. The ViewModel is the tag, so OkGo can
        // cancel all of this instance's requests together by that tag.
        MyOkHttp.get("course/teacher/course/getCourseMaterials/$courseId")
            .tag(this)
            .execute(object :
                JsonCallback<AppResponseBody<CourseMaterialsList>>() {

                override fun onSuccess(response: Response<AppResponseBody<CourseMaterialsList>>?) {

                    // The body is null if the response object itself is null, so every later check
                    // goes through safe calls.
                    val body: AppResponseBody<CourseMaterialsList>? = response?.body()

                    // A body with any code other than 200, or a missing body or data, is reported
                    // through onError.
                    val data = body?.data
                    // Example: code 200 with data sends data.content to callback. Code 200 with
                    // null data reports onError "code 200". Code 500 reports onError "code 500".
                    if (body?.code == 200 && data != null) {
                        // Only the content list reaches the caller; the total field of
                        // CourseMaterialsList is dropped here.
                        callBack.callback(data.content)
                    } else {
                        callBack.onError(IllegalStateException("code ${body?.code}"))
                    }
                }

                override fun onError(response: Response<AppResponseBody<CourseMaterialsList>>?) {
                    // The response is asserted non-null, and its stored exception is forwarded as
                    // the failure cause.
                    callBack.onError(response!!.exception)
                }

            })
    }

    /**
     * For one onRefresh request, the shown handlers call exactly one of these two methods.
     */
    interface CourseMaterialsCallBack {
        fun callback(listData: List<CourseMaterialsListBean>)

        fun onError(throwable: Throwable)
    }

    fun cancelPublishCourseResource(courseResourceId: Int, callBack: CancelCoursePublishCallBack) {

        val map = HashMap<String, Int>()
        map["courseResourceId"] = courseResourceId
        // The resource id is sent only in the URL path of a GET request.
        MyOkHttp.get("course/teacher/course/cancelPublishCourseResource/$courseResourceId")
            .tag(this)
            .execute(object :
                JsonCallback<AppResponseBody<CoursePublishBean>>() {

                override fun onSuccess(response: Response<AppResponseBody<CoursePublishBean>>?) {

                    val body: AppResponseBody<CoursePublishBean>? = response?.body()

                    // Only code 200 reaches OnCancelSuccess; any other code, or a null body, ends
                    // with no callback to the caller.
                    if (body?.code == 200) {
                        // body.data is passed unchecked into a non-null Kotlin parameter.
                        callBack.OnCancelSuccess(body.data)
                    }
                }

                override fun onError(response: Response<AppResponseBody<CoursePublishBean>>?) {
                    super.onError(response)
                }

            })
    }

    fun publishCourseResource(
        courseResourceId: Int,
        classId: List<PublishClassBean>,
        callBack: CoursePublishCallBack
    ) {

        val map = HashMap<String, Int>()
        map["courseResourceId"] = courseResourceId
        // The POST body is the JSON of the one-entry map, e.g. id 12 is sent as
        // {"courseResourceId":12}.
        MyOkHttp.post("course/teacher/course/publishCourseResource")
            .tag(this)
            .upJson(GsonUtils.toJson(map))
            .execute(object :
                JsonCallback<AppResponseBody<CoursePublishBean>>() {

                override fun onSuccess(response: Response<AppResponseBody<CoursePublishBean>>?) {

                    // Both response and body are asserted non-null, and data is forwarded without
                    // looking at the code field, unlike cancelPublishCourseResource.
                    val o = response!!.body()!!
                    callBack.OnPublishSuccess(o.data)

                }

                override fun onError(response: Response<AppResponseBody<CoursePublishBean>>?) {
                    super.onError(response)
                }

            })

    }


    fun deleteCourseResource(
        courseResourceId: Int,
        param: JsonCallback<AppResponseBody<Any>>
    ) {

        // The caller's JsonCallback receives the raw AppResponseBody, so it must check the code
        // and handle failures itself.
        MyOkHttp.get("course/teacher/course/deleteCourseResource/$courseResourceId")
            .tag(this)
            .execute(param)
    }

    interface CoursePublishCallBack {
        fun OnPublishSuccess(coursePublishBean: CoursePublishBean)
    }

    interface CancelCoursePublishCallBack {
        fun OnCancelSuccess(coursePublishBean: CoursePublishBean)
    }

    // 获取 家长端 课程资料
    fun getParentCourseMaterials(
        studentId: String,
        chapterId: String,
        dataCallBack: DataCallBack<AppResponseBody<CourseMaterialsList>, CourseMaterialsList>
    ) {
        // Student id and chapter id form the path of the parent-side endpoint. The DataCallBack is
        // typed with both the wrapper and the CourseMaterialsList payload it unwraps.
        MyOkHttp.get("course/parents/curriculum/getCourseMaterials/$studentId/$chapterId")
            .tag(this)
            .execute(dataCallBack)
    }

    /**
     * total is a count reported by the server, separate from the size of content.
     */
    data class CourseMaterialsList(
        var total: Int,
        var content: MutableList<CourseMaterialsListBean>,

        )

    /*    发布回参*/
    data class CoursePublishBean(
        var chapterId: Int,
        var gradeId: Int,
        var resourcePurpose: Int,
        var resourceType: Int, //文件类型
        var sourceId: Int,
        var version: Int, //版本号
        var id: Int,
        var publishType: Int, //是否发布
        var deleted: Boolean,
        var resourceContent: String,
        var resourceFileFormat: String,
        var resourceName: String,
        var resourceSize: String,
        var resourceTitlePage: String,
        var updateTime: String,
        var resourceUrl: String,
        var createTime: String
    )

    /**
     * publishClassList uses the same PublishClassBean type that publishCourseResource accepts as
     * its class list.
     */
    data class CourseMaterialsListBean(
        var chapterId: Int,
        var courseResourceId: Int,
        var publishType: Int,//发布状态
        var resourcePurpose: Int, //资源类型
        var resourceType: Int,// 文件类型
        var sourceId: Int,
        var createTime: Long,
        var resourceContent: String, // 描述
        var resourceFileFormat: String, //格式
        var resourceName: String,// 标题
        var resourceSize: String,//大小
        var resourceTitlePage: String,// 封面图
        var resourceTitlePageFullPath: String,
        var resourceUrl: String,// 资源url
        var resourceUrlFullPath: String,// 完整资源url
        var publishClassList: MutableList<PublishClassBean> // 发布班级列表
    ) : Serializable

    data class PublishClassList(
        var content: MutableList<PublishClassBean>,
        var total: Int
    )

    /**
     * isChecked is a mutable selection flag stored alongside the class and grade ids.
     */
    data class PublishClassBean(
        var classId: Int,
        var gradeId: Int,
        var gradeClassName: String,
        var isChecked: Boolean
    ) : Serializable

    data class MissionClassList(
        var content: MutableList<MissionClassBean>,
        var total: Int
    )

    /*班级信息 布置作业*/
    data class MissionClassBean(
        var classId: Int,
        var gradeId: Int,
        var gradeClassName: String,
        var className: String,
        var gradeName: String,
        var studentCount: Int,
        var isChecked: Boolean
    ) : Serializable

    data class ReleaseClass(
        var classId: Int,
        var gradeId: Int
    ) : Serializable

    data class CourseMaterialsBean(
        var chapterName: String,
        var id: Int,
        var sort: Int
    )
}
