/*
 * Wraps two backend requests and the data classes their JSON responses map into. allSharedResearch
 * puts paging and filter values into a map, turns it into a JSON body with GsonUtils and POSTs it.
 * sharedTeacherInfo puts the teacher id in the URL path and sends a GET. Both tag the request with
 * this ViewModel and pass results to the caller's DataCallBack, which is cast to an OkGo Callback.
 */
package com.sellelio.course.home.model

import androidx.lifecycle.ViewModel
import com.lzy.okgo.callback.Callback
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.network.bean.AppResponseBody

class ShareResearchModel : ViewModel() {

    //全部教研列表
    data class ShareResearchBean(
        var cover: String,
        var coverFullPath: String,
        var introduction: String,
        var researchId: Int,
        var researchType: Int,
        var researchTeacherList: List<ResearchTeacher>,
        var researchTitle: String,
        var teachers: String
    )

    /**
     * Element of ShareResearchBean.researchTeacherList; shares Honor with ShareTeacherBean.
     */
    data class ResearchTeacher(
        var area: String,
        var city: String,
        var cover: String,
        var introduction: String,
        var coverFullPath: String,
        var position: String,
        var province: String,
        var teacherName: String,
        var honors: List<Honor>,
        var tags: List<TeacherTag>,
        var teacherId: Int
    )

    data class TeacherTag(
        var tagId: Int,
        var tagName: String,
        var tagType: String
    )

    /**
     * Page wrapper for the research list; content holds the ShareResearchBean items.
     */
    data class ShareResearchListBean(
        var total: Int,
        var content: List<ShareResearchBean>
    )

    //老师介绍
    data class ShareTeacherBean(
        var area: String,
        var city: String,
        var cover: String,
        var coverFullPath: String,
        var education: String,
        var gradeType: Int,
        var workYear: Int,
        var teacherId: Int,
        var honors: List<Honor>,
        var introduction: String,
        var province: String,
        var specialty: String,
        var subjectId: String,
        var subjectName: String,
        var teacherName: String,
        var popularRecommend: Boolean,
        var teachingExperience: Boolean
    )

    /**
     * Used by both ResearchTeacher and ShareTeacherBean.
     */
    data class Honor(
        var honorId: Int,
        var teacherId: Int,
        var honorImageUrl: String,
        var honorImageUrlFullPath: String,
        var honorTitle: String
    )

    /**
     * The cast only checks at runtime that dataCallBack is a Callback; generic arguments are
     * erased, so the type mismatch with the AppResponseBody wrapper goes unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    fun allSharedResearch(
        page: Int,
        pageSize: Int,
        researchTitle: String,
        researchType: String,
        dataCallBack: DataCallBack<AppResponseBody<ShareResearchListBean>, ShareResearchListBean>
    ) {
        // LinkedHashMap keeps insertion order, so the JSON keys come out in the order they are put
        // in below.
        val params: MutableMap<String, Any?> =
            LinkedHashMap()//上面创建一个Map，将需要保存的数据通过Put方法保存
        params["page"] = page
        params["pageSize"] = pageSize
        params["researchTitle"] = researchTitle
        // researchType is sent as a JSON string. For example, page 1, pageSize 10, title "math"
        // and type "2" give {"page":1,"pageSize":10,"researchTitle":"math","researchType":"2"}.
        params["researchType"] = researchType

        //补全请求链接
        MyOkHttp.post<ShareResearchListBean>("course/teacher/index/allSharedResearch")
            .tag(this)
            //解析Body到Json的Body中
            .upJson(GsonUtils.toJson(params))
            //执行请求
            .execute(dataCallBack as Callback<ShareResearchListBean>)
    }

    @Suppress("UNCHECKED_CAST")
    fun sharedTeacherInfo(
        teacherId: Int,
        dataCallBack: DataCallBack<AppResponseBody<ShareTeacherBean>, ShareTeacherBean>
    ) {
        // No body is sent; teacherId 42 gives the path course/teacher/index/sharedTeacherInfo/42.
        MyOkHttp.get<ShareTeacherBean>("course/teacher/index/sharedTeacherInfo/$teacherId")
            .tag(this)
            //执行请求
            .execute(dataCallBack as Callback<ShareTeacherBean>)
    }
}
