/*
 * Fetches the timetable for a date and week, choosing the teacher or parent endpoint from the
 * identity saved in MMKV. The request body is a JSON map, and its keys also depend on that
 * identity. Before posting, any request already tagged with this model is cancelled, and the
 * result comes back through CourseListBack.
 */
package com.sellelio.course.timetable.model

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.timetable.bean.Curriculum
import com.sellelio.network.bean.AppResponseBody

class CourseModel : ViewModel() {


    interface CourseListBack {
        fun callback(listData: Curriculum)
        fun onError(response: Response<AppResponseBody<Curriculum>>?)
    }

    fun onRefresh(currentDate: String, week: String, id: String, courseCallback: CourseListBack) {


        // The stored identity picks both the endpoint and the id field that is sent.
        val identify = MmkvHelper.getInstance().getString("identify")
        val map = HashMap<String, String>()
        map["currentDate"] = currentDate
        map["week"] = week
        var url: String
        // Only the exact value "teacher" uses the teacher path, and every other value is handled
        // as a parent.
        if (identify == "teacher") {
            // For teachers the caller's id is sent as schoolId. For parents it is ignored.
            map["schoolId"] = id
            url = "course/teacher/curriculum/myCurriculum"
        } else {
            // With no stored student id the default 0 is used, so "0" is sent.
            map["studentId"] = MmkvHelper.getInstance().getInt("STUDENT_ID", 0).toString()
            url = "course/parents/curriculum/myCurriculum"
        }

        // Cancelling by this tag first means an earlier refresh still in flight should not answer
        // after the newer one.
        MyOkHttp.cancelTag(MyOkHttp.getInstance().okHttpClient, this)
        MyOkHttp.post(url).tag(this)
            .upJson(GsonUtils.toJson(map))
            .execute(object :
                DataCallBack<AppResponseBody<Curriculum>, Curriculum>() {
                override fun onSuccessData(body: AppResponseBody<Curriculum>) {
                    courseCallback.callback(body.data)
                }

                override fun onError(response: Response<AppResponseBody<Curriculum>>?) {
                    super.onError(response)
                    courseCallback.onError(response)
                }
            })
    }
}
