/*
 * Sends a teacher's edits to a course resource and loads the classes that resource can be
 * published to. updateMaterials copies fields from a list bean into a RequestBean, serialises it
 * to JSON and sends it with PUT, then turns the HTTP outcome into calls on the two-method
 * ChangeMaterialsCallBack. getCourseResourceClass passes its DataCallBack through unchanged.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

class ChangeMaterialsModel : ViewModel() {

    interface ChangeMaterialsCallBack {
        fun Success(courseMaterialsListBean: CourseMaterialsListModel.CourseMaterialsListBean)
        fun error()
    }

    fun updateMaterials(
        bean: CourseMaterialsListModel.CourseMaterialsListBean,
        courseId: Int,
        callback: ChangeMaterialsCallBack,
    ) {
        // Arguments are positional and must follow RequestBean's declared order: courseId first,
        // then the bean's resource id, publish type, purpose and name, and finally its
        // publishClassList, which lands in the field named publishClass.
        val bean1 = RequestBean(courseId,
            bean.courseResourceId,
            bean.publishType,
            bean.resourcePurpose,
            bean.resourceName,
            bean.publishClassList)
        MyOkHttp.put("course/teacher/course/updateCourseResource")
            .tag(this)
            .upJson(GsonUtils.toJson(bean1))
            .execute(object :
                JsonCallback<AppResponseBody<CourseMaterialsListModel.CourseMaterialsListBean>>() {
                override fun onSuccess(response: Response<AppResponseBody<CourseMaterialsListModel.CourseMaterialsListBean>>?) {
                    // Success fires only for a non-null response that has a body and status 200.
                    // Any other response reaching onSuccess calls neither Success nor error, so
                    // the caller hears nothing back.
                    if (response != null && response.body() != null && response.code() == 200) {
                        callback.Success(response.body().data)
                    }
                }

                override fun onError(response: Response<AppResponseBody<CourseMaterialsListModel.CourseMaterialsListBean>>?) {
                    super.onError(response)
                    callback.error()
                }
            })
    }

    fun getCourseResourceClass(
        courseId: Int,
        dataCallBack: DataCallBack<AppResponseBody<CourseMaterialsListModel.PublishClassList>,
            CourseMaterialsListModel.PublishClassList>,
    ) {
        // The school id is read from local storage under SCHOOL_ID and defaults to 0 when unset.
        // With school 12 and course 5, the path becomes getCourseResourceClass/12/5.
        MyOkHttp.get("course/teacher/course/getCourseResourceClass/" + MmkvHelper.getInstance()
            .getInt("SCHOOL_ID", 0) + "/" + courseId)
            .tag(this)
            .execute(dataCallBack)
    }

    data class RequestBean(
        var courseId: Int,
        var courseResourceId: Int,
        var publishType: Int,
        var resourcePurpose: Int,
        var resourceName: String,
        var publishClass: List<CourseMaterialsListModel.PublishClassBean>,
    )

}
