/*
 * Requests pages of homework questions from the teacher question-search endpoint and defines the
 * Serializable types the response is parsed into. Each of the two request methods builds the same
 * JSON body from its arguments and the user id stored in MMKV. It then posts that body through
 * MyOkHttp, tagged with this view model, and passes the parsed response to the caller's
 * DataCallBack. The two methods differ only in the response type they declare.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.timetable.activity.ClassAnswerActivity
import com.sellelio.network.bean.AppResponseBody
import java.io.Serializable

class HomeWorkPreviewModel : ViewModel() {

    fun getManualTopic(
        page: Int,
        pageSize: Int,
        chapterId: Int,
        courseId: Int,
        topicDifficulty: Int,
        topicType: Int,
        unitId: Int,
        callBack: DataCallBack<AppResponseBody<ManualList>, ManualList>
    ) {
        // Falls back to 0 when no USER_ID has been stored, and that 0 is still sent.
        val userId = MmkvHelper.getInstance().getInt("USER_ID", 0)
        val body = mutableMapOf<String, Any>()
        body["chapterId"] = chapterId
        body["courseId"] = courseId
        body["page"] = page
        body["pageSize"] = pageSize
        body["unitId"] = unitId
        // The name filter is always sent as an empty string.
        body["topicName"] = ""
        body["userId"] = userId
        // A difficulty of 0 leaves the key out of the body, so topicDifficulty = 2 sends
        // "topicDifficulty": 2 while 0 sends no such key.
        if (topicDifficulty != 0) {
            body["topicDifficulty"] = topicDifficulty
        }
        // The map is turned into JSON by GsonUtils and sent as the request body, and the parsed
        // result goes straight to callBack.
        MyOkHttp.post<AppResponseBody<ManualList>>("course/teacher/homework/create/topic/search")
            .tag(this@HomeWorkPreviewModel).upJson(GsonUtils.toJson(body)).execute(callBack)
    }

    /**
     * One page of search results, with total held beside that page's questions in content.
     */
    data class ManualList(
        var total: Int,
        var content: MutableList<QuesBean>
    )


    /**
     * Holds questions in four separate lists, one per field.
     */
    data class RandomWork(
        var judgment: MutableList<QuesBean>,
        var multiple: MutableList<QuesBean>,
        var qa: MutableList<QuesBean>,
        var single: MutableList<QuesBean>,
    )

    /**
     * Serializable, so a question can go through Java serialization; this only works because its
     * nested OptionBean list is Serializable too.
     */
    data class QuesBean(
        var isChecked: Boolean,
        var isLock: Boolean,
        var chapterId: Int,
        var courseId: Int,
        var id: Int,
        var topicDifficulty: Int,
        var topicScore: Int,
        var topicSource: Int,
        var topicType: Int,
        var unitId: Int,
        var userId: Int,
        var chapterName: String,
        var courseName: String,
        var createTime: String,
        var referenceAnswer: String,
        var topicName: String,
        var unitName: String,
        var updateTime: String,
        var optionList: MutableList<OptionBean>
    ) : Serializable

    data class OptionBean(
        var correctAnswer: Boolean,
        var id: Int,
        var sort: Int,
        var topicId: Int,
        var optionContent: String,
        var optionName: String
    ) : Serializable

    /**
     * Sends the same request and body as getManualTopic, parsed into
     * ClassAnswerActivity.ManualList instead, so any change to the body has to be made in both
     * methods.
     */
    fun getClassManualTopic(
        page: Int,
        pageSize: Int,
        chapterId: Int,
        courseId: Int,
        topicDifficulty: Int,
        topicType: Int,
        unitId: Int,
        callBack: DataCallBack<AppResponseBody<ClassAnswerActivity.ManualList>, ClassAnswerActivity.ManualList>
    ) {
        val userId = MmkvHelper.getInstance().getInt("USER_ID", 0)
        val body = mutableMapOf<String, Any>()
        body["chapterId"] = chapterId
        body["courseId"] = courseId
        body["page"] = page
        body["pageSize"] = pageSize
        body["unitId"] = unitId
        body["topicName"] = ""
        body["userId"] = userId
        if (topicDifficulty != 0) {
            body["topicDifficulty"] = topicDifficulty
        }
        MyOkHttp.post<AppResponseBody<ClassAnswerActivity.ManualList>>(
            "course/teacher/homework/create/topic/search"
        )
            .tag(this@HomeWorkPreviewModel).upJson(GsonUtils.toJson(body)).execute(callBack)
    }
}
