/*
 * Calls the attendance-list, class-hours, create and delete endpoints for an attendance screen.
 * The two loaders fill private LiveData fields and return them at once, before the request
 * finishes, so callers observe the same instance that the response later updates. Delete and
 * create report through plain callbacks instead. In each request here an empty response is
 * ignored, so no callback fires and no LiveData changes.
 */
package com.sellelio.course.home.checkingin.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lzy.okgo.model.HttpParams
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.BaseContentBean
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.course.home.checkingin.bean.CheckListBean
import com.sellelio.course.home.checkingin.bean.CourseHoursBean
import com.sellelio.network.bean.Arp

class CheckingModel : ViewModel() {

    /**
     * Reused across loadData calls, so each new result replaces the previous list for all existing
     * observers.
     */
    private var listDataLiveData = MutableLiveData<MutableList<CheckListBean>>()

    private var courseHoursBeanLiveData = MutableLiveData<MutableList<CourseHoursBean>>()

    fun loadData(
        courseId: Int,
        classId: Int,
        gradeId: Int
    ): MutableLiveData<MutableList<CheckListBean>> {
        // courseId is always sent; a classId or gradeId of 0 is left out, so loadData(7, 0, 3)
        // sends only courseId and gradeId.
        val params = HttpParams()
        params.put("courseId", courseId)
        if (classId != 0) {
            params.put("classId", classId)
        }
        if (gradeId != 0) {
            params.put("gradeId", gradeId)
        }
        MyOkHttp.get("course/attendance/list")
            .params(params)
            .execute(object :
                JsonCallbackImpl<Arp<BaseContentBean<CheckListBean>>, BaseContentBean<CheckListBean>>() {
                override fun success(data: BaseContentBean<CheckListBean>) {
                    // A null content is skipped, leaving the last posted list in place.
                    data.content?.let {
                        listDataLiveData.postValue(it)
                    }
                }

                override fun empty() {

                }
            })
        return listDataLiveData
    }

    fun deleteChecking(id: Int, call: () -> Unit) {
        MyOkHttp.delete("course/attendance/delete")
            .params("id", id)
            .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                override fun success(data: String) {
                    // call fires only from success, not from empty.
                    call()
                }

                override fun empty() {

                }
            })
    }

    fun loadCourseHours(listener: (MutableList<CourseHoursBean>) -> Unit): MutableLiveData<MutableList<CourseHoursBean>> {
        // schoolId is read from MMKV under SCHOOL_ID; if nothing is stored, 0 is sent.
        MyOkHttp.get("course/class_hours/list")
            .params("schoolId", MmkvHelper.getInstance().getInt("SCHOOL_ID", 0))
            .execute(object :
                JsonCallbackImpl<Arp<BaseContentBean<CourseHoursBean>>, BaseContentBean<CourseHoursBean>>() {
                override fun success(data: BaseContentBean<CourseHoursBean>) {
                    data.content?.let {
                        courseHoursBeanLiveData.postValue(it)
                        // The listener gets the list directly on the callback's thread, while
                        // observers get it later through postValue.
                        listener(it)
                    }
                }

                override fun empty() {

                }
            })
        return courseHoursBeanLiveData
    }

    fun createCheckIn(
        courseId: Int,
        gradeId: Int,
        classId: Int,
        classHoursId: Int,
        listener: (Int) -> Unit
    ) {
        val request = MyOkHttp.get("course/attendance/create")
        request.params("courseId", courseId)
        // gradeId and classId go together: both must be nonzero, so gradeId 3 with classId 0 sends
        // neither, unlike loadData which checks each alone.
        if (gradeId != 0 && classId != 0) {
            request.params("gradeId", gradeId)
                .params("classId", classId)
        }
        request.params("classHoursId", classHoursId)
            .execute(object : JsonCallbackImpl<Arp<Int>, Int>() {
                override fun success(data: Int) {
                    listener(data)
                }

                override fun empty() {

                }
            })
    }
}
