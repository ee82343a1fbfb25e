/*
 * Shows the course introduction from the teacher's endpoint and reuses the parent class's page,
 * overriding only refresh. It shows the loading view, then passes show() the bean's
 * courseIntroduction, which is null when the result is null.
 */
package com.sellelio.course.timetable.fragment

import com.sellelio.course.timetable.model.IntroductionModel

/**
 * 课程介绍fragment（老师）: the course's introduction page, from the teacher's endpoint.
 */
class TeacherCourseIntroductionFragment : ParentCourseIntroductionFragment() {

    override fun refresh(courseId: Int) {
        showLoadingView()
        model.getCourseIntroduction(courseId, object : IntroductionModel.IntroductionCallBack {
            override fun getIntroductionSuccess(result: IntroductionModel.IntroductionBean?) {
                show(result?.courseIntroduction)
            }

            override fun onError() {
                showErrorView()
            }
        })
    }
}
