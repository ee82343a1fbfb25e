/*
 * Fetches the details of one shared research item by its id with a GET request and delivers them
 * to a callback as a ResearchInfo. That type's teacher list reuses the ResearchTeacher type from
 * ShareResearchModel.
 */
package com.sellelio.course.home.model

import androidx.lifecycle.ViewModel
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.network.bean.AppResponseBody

class ResearchChapterModel : ViewModel() {

    data class ResearchInfo(
        var cover: String,
        var coverFullPath: String,
        var introduction: String,
        var researchTitle: String,
        var teachers: String,
        var researchId: Int,
        var researchType: Int,
        var researchTeacherList: List<ShareResearchModel.ResearchTeacher>
    )

    fun sharedResearchInfo(
        researchId: Int,
        dataCallBack: DataCallBack<AppResponseBody<ResearchInfo>, ResearchInfo>
    ) {
        /**
         * researchId is appended as the last path segment, so id 12 requests
         * course/teacher/index/sharedResearchInfo/12.
         */
        MyOkHttp.get("course/teacher/index/sharedResearchInfo/$researchId")
            .tag(this)
            .execute(dataCallBack)
    }
}
