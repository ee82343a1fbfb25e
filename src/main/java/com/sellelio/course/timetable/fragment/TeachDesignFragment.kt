/*
 * Shows the teacher's books in the student-book list and changes only the request. load asks
 * getTeachersBook and checks the reply code itself instead of relying on the data callback.
 */
package com.sellelio.course.timetable.fragment

import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.course.timetable.bean.TeachDesign
import com.sellelio.network.bean.AppResponseBody

/**
 * 教学设计fragment（老师）: the teacher's books of the course, shown as the student's books are.
 */
class TeachDesignFragment : StudentBookFragment() {

    override fun load(courseId: Int) {
        model.getTeachersBook(courseId, object : JsonCallback<AppResponseBody<TeachDesign>>() {
            override fun onSuccess(response: Response<AppResponseBody<TeachDesign>>?) {
                val body = response?.body()
                // A null body or any code other than 200 shows the error view; only code 200 fills
                // the list through show().
                if (body == null || body.code != 200) showErrorView() else show(body.data.content)
            }

            override fun onError(response: Response<AppResponseBody<TeachDesign>>?) {
                super.onError(response)
                showErrorView()
            }
        })
    }

    override fun getTitle(): String {
        return "教学设计"
    }
}
