/*
 * Sends a teacher's authority application to the server as a JSON body in a PUT request and
 * reports the outcome through a callback. ApplyAuthBean groups the applicant, school and contact
 * fields that such an application carries.
 */
package com.sellelio.course.home.model

import androidx.lifecycle.ViewModel
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.network.bean.AppResponseBody

class RequestAuthorityModel:ViewModel() {

    fun applyAuth(
        toJson: String?,
        dataCallBack: DataCallBack<AppResponseBody<String>, String>
    ){
        // The request is tagged with this ViewModel instance. toJson is uploaded exactly as given,
        // and the result reaches the caller only through dataCallBack, since the method itself
        // returns nothing.
        MyOkHttp.put("course/teacher/index/applyAuth")
                .tag(this)
                .upJson(toJson)
                .execute(dataCallBack)
    }

    data class ApplyAuthBean(
            var applyType: Int,
            var contentId: Int,
            var schoolId: Int,
            var phone: String,
            var qq: String,
            var remark: String,
            var schoolName: String,
            var teacherId: String,
            var userName: String,
            var wechat: String
    )
}
