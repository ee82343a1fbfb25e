package com.sellelio.course.timetable.fragment

import android.content.Intent
import android.view.View
import com.sellelio.course.timetable.activity.NewCourseMaterialsActivity
import com.sellelio.course.timetable.model.CourseContentListModel

/**
 * 课程内容fragment（老师）: the course's units and chapters from the teacher's endpoint; a chapter opens its
 * materials for the tab's class.
 */
class CourseContentFragment : CourseParentContentFragment(), CourseContentListModel.CourseChapterCallBack {

    override fun initView(view: View) {
        super.initView(view)
        expandableAdapter.parentMode = 0
    }

    override fun load() {
        model.onRefresh(courseId.toString(), this)
    }

    override fun callback(listData: List<CourseContentListModel.CourseContentListBean>) {
        show(listData)
    }

    override fun onError(throwable: String?) {
        showErrorView()
    }

    /** The tab's Bundle (course, class, grade, class name) goes on to the chapter's materials tab. */
    override fun materials(unit: CourseContentListModel.CourseContentListBean): Intent {
        return Intent(activity, NewCourseMaterialsActivity::class.java).putExtras(requireArguments())
            .putExtra("UNIT_ID", unit.id).putExtra("CURRENT_TYPE", 1)
    }
}
