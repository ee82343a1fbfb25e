/*
 * Shows one course's details as four swipeable tabs: introduction, content, design and feedback.
 * initView looks up the title, the tab strip and the pager. initData needs those lateinit fields
 * to be set first. It copies the intent extras into a single Bundle that is given to every tab
 * fragment, builds the pager adapter and binds the tab strip to the pager.
 */
package com.sellelio.course.timetable.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.views.SlidingTabLayout
import com.sellelio.course.R
import com.sellelio.course.timetable.fragment.CourseContentFragment
import com.sellelio.course.timetable.fragment.TeachDesignFragment
import com.sellelio.course.timetable.fragment.TeacherCourseIntroductionFragment
import com.sellelio.course.timetable.fragment.TeacherFeedbackFragment

/**
 * 教师端课程详情
 */
class TeacherCourseDetailActivity : BaseLoadingActivity() {
    lateinit var detailAdapter: CourseDetailAdapter
    private var fragments: MutableList<Fragment> = mutableListOf()
    lateinit var tv_center: TextView
    lateinit var pager_tab: SlidingTabLayout
    lateinit var view_pager: ViewPager
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_course_detail
    }

    override fun onErrorClick(v: View) {
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        pager_tab = findViewById(R.id.tab_layout)
        view_pager = findViewById(R.id.view_pager)


    }

    override fun initData() {
        // Course name sent by TeacherAllCourseNewActivity under TITLE_Center.
        tv_center.text = intent.getStringExtra("TITLE_Center")
        val inputClassesName = intent.getStringExtra("CLASS_GRADE_NAME")
        detailAdapter = CourseDetailAdapter(supportFragmentManager, 0)

        //课程内容
        //课程介绍
        //课程设计
        //课程反馈
        var fragment_courseContent = CourseContentFragment()
        val bundle = Bundle()
        // Missing extras fall back to 0. When this screen is opened from the all-courses list,
        // only COURSE_ID is set, so the curriculum, class and grade ids are 0 and CLASS_GRADE_NAME
        // is null.
        var courseId = intent.getIntExtra("COURSE_ID", 0)
        var curriculum = intent.getIntExtra("CURRICULUM", 0)
        var classId = intent.getIntExtra("CLASS_ID", 0)
        var gradeId = intent.getIntExtra("GRADE_ID", 0)
        bundle.putInt("COURSE_ID", courseId)
        bundle.putInt("CURRICULUM", curriculum)
        bundle.putInt("CLASS_ID", classId)
        bundle.putInt("GRADE_ID", gradeId)
        bundle.putString("CLASS_GRADE_NAME", inputClassesName)
        fragment_courseContent.arguments = bundle
        var fragment_CourseIntroduction = TeacherCourseIntroductionFragment()
        var fragment_ClassDesign = TeachDesignFragment()
        fragment_CourseIntroduction.arguments = bundle
        fragment_ClassDesign.arguments = bundle
        // Pages appear in the order they are added, so introduction is the first tab and content
        // the second.
        fragments.add(fragment_CourseIntroduction)
        fragments.add(fragment_courseContent)
        fragments.add(fragment_ClassDesign)
        var fragment_Feedback = TeacherFeedbackFragment()
        fragment_Feedback.arguments = bundle
        fragments.add(fragment_Feedback)
        detailAdapter.setData(fragments)
        view_pager.adapter = detailAdapter

        // With only four pages, a limit of 4 keeps every tab's fragment alive once created instead
        // of destroying off-screen ones.
        view_pager.offscreenPageLimit = 4

        // The tab strip is bound only after the pager has its adapter.
        pager_tab.setViewPager(view_pager)
        pager_tab.setIndicatorColor(resources.getColor(R.color.course_teacher_text))
    }



    override fun initListener() {

    }

    override fun onClick(v: Int) {

    }


}
