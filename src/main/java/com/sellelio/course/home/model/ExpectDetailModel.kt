/*
 * Loads one teacher's profile for the expected-course detail page with a GET request whose path
 * ends in the teacher id. The parsed ExpectDetail is delivered only through the supplied callback.
 */
package com.sellelio.course.home.model

import androidx.lifecycle.ViewModel
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.network.bean.AppResponseBody

/**
 * 期待课详情数据model
 */
class ExpectDetailModel : ViewModel() {


    fun researchTeacherInfo(
        teacherId: Int,
        dataCallBack: DataCallBack<AppResponseBody<ExpectDetail>, ExpectDetail>
    ) {
        MyOkHttp.get("course/teacher/index/researchTeacherInfo/$teacherId")
            .tag(this)
            .execute(dataCallBack as com.lzy.okgo.callback.Callback<AppResponseBody<ExpectDetail>>?)
    }


    /**
     * Honors and tags reuse the nested types from ShareResearchModel instead of defining their
     * own.
     */
    data class ExpectDetail(
        var area: String,
        var city: String,
        var coverFullPath: String,
        var introduction: String,
        var position: String,
        var province: String,
        var teacherName: String,
        var honors:List<ShareResearchModel.Honor>,
        var tags:List<ShareResearchModel.TeacherTag>,
        var teacherId:Int
    )


}
