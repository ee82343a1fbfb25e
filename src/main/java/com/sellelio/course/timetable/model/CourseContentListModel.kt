/*
 * Loads a course's units and chapters for either the teacher or the parent side. The teacher path
 * unwraps the reply itself and reports through CourseChapterCallBack, while the parent path passes
 * the caller's DataCallBack through unchanged. Both send GET requests tagged with this model, and
 * both read the same nested list type.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.lzy.okgo.model.Response
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.network.bean.AppResponseBody

class CourseContentListModel : ViewModel() {

    /**
     * Receives the unit list on success, or the error text from the failed response.
     */
    interface CourseChapterCallBack {
        fun callback(listData: List<CourseContentListBean>)
        fun onError(throwable: String?)
    }

    fun onRefresh(courseId: String, callBack: CourseChapterCallBack) {


        val map = HashMap<String, String>()
        map["courseId "] = courseId



        // The course id is sent only as a path segment.
        MyOkHttp.get("course/teacher/course/getCourseContent/"+courseId).tag(this).execute(
            object :
                DataCallBack<AppResponseBody<CourseContentList>, CourseContentList>() {
                override fun onSuccessData(body: AppResponseBody<CourseContentList>) {
                    // Only the unit list reaches the caller, so the total in the reply is not
                    // passed on.
                    callBack.callback(body.data.content)
                }

                override fun onError(response: Response<AppResponseBody<CourseContentList>>?) {
                    super.onError(response)
                    // The base handler runs first, then the caller receives only the response
                    // message text.
                    callBack.onError(response!!.message())
                }
            }
        )
    }



    /**
     * 查询课程内容
     * courseId	课程id
     * response	统一返回体
     * data	课程内容
     */

    fun getParentCourseContent(courseId: String,dataCallBack: DataCallBack<AppResponseBody<CourseContentList>, CourseContentList>){
        // Same reply type as onRefresh but from the parents endpoint, and the caller handles
        // success and error itself.
        MyOkHttp.get("course/parents/curriculum/getCourseContent/"+courseId).tag(this)
            .execute(
                dataCallBack
            )
    }

    /**数据结构
     * {
    "total": 0,
    "content": [
    {
    "id": 0,
    "unitName": "string",
    "sort": 0,
    "chapterList": [
    {
    "id": 0,
    "chapterName": "string",
    "sort": 0
    }
    ]
    }
    ]
    }

     */

    data class CourseContentList (
        var total :Int,
        var content :List<CourseContentListBean>,
    )

    /**
     * One unit, ordered by sort, holding its own chapters, which also carry a sort value.
     */
    data class CourseContentListBean(
        var chapterList :List<CourseChapterBean>,
        var id :Int,
        var sort :Int,
        var unitName :String
    )

    data class CourseChapterBean (
        var chapterName :String,
        var id :Int,
        var sort :Int,
    )



}
