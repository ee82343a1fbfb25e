/*
 * Fetches the two parts of a course share page, the introduction text and the unit and chapter
 * outline, by sending GET requests keyed by course id and handing each response to the caller's
 * callback. Neither method returns a value or keeps any state, and the nested data classes
 * describe the two payloads.
 */
package com.sellelio.course.home.model

import androidx.lifecycle.ViewModel
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.network.bean.AppResponseBody

/**
 * 课程分享数据model
 */
class CourseShareModel : ViewModel() {

    fun getCourseIntroduction(
        courseId: Int,
        dataCallBack: DataCallBack<AppResponseBody<CourseIntroduction>, CourseIntroduction>
    ) {
        // The id is added to the end of the path, so courseId 12 requests
        // course/teacher/index/getCourseIntroduction/12. Tagging with this model links the request
        // to this instance.
        MyOkHttp.get("course/teacher/index/getCourseIntroduction/$courseId")
            .tag(this)
            .execute(dataCallBack as com.lzy.okgo.callback.Callback<AppResponseBody<CourseIntroduction>>?)
    }


    fun getCourseContent(
        courseId: Int,
        dataCallBack: DataCallBack<AppResponseBody<ShareCourseContentList>, ShareCourseContentList>
    ) {
        MyOkHttp.get("course/teacher/index/getCourseContent/$courseId")
            .tag(this)
            .execute(dataCallBack as com.lzy.okgo.callback.Callback<AppResponseBody<ShareCourseContentList>>?)
    }


    data class CourseIntroduction(
        var courseIntroduction: String,
    )


    data class ShareCourseContentList(
        var content: List<ShareCourseContent>,
        var total: Int,
    )

    data class ShareCourseContent(
        var chapterList: List<ShareChapter>,
        var id: Int,
        var sort: Int,
        var unitName: String,
    )

    data class ShareChapter(
        var chapterName: String,
        var id: Int,
        var sort: Int,
        var lock: Boolean,
    )


}
