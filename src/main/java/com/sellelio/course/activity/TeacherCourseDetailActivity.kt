/*
 * Hosts a tabbed course-detail screen whose four fragments are built from the launching intent.
 * initData reads course, curriculum, class and grade ids, puts them in one Bundle given to every
 * fragment, and hands the fragments to CourseDetailAdapter for the ViewPager, which the tab strip
 * is then bound to.
 */
package com.sellelio.course.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.views.SlidingTabLayout
import com.sellelio.course.R
import com.sellelio.course.fragment.CourseContentFragment
import com.sellelio.course.fragment.TeachDesignFragment
import com.sellelio.course.fragment.TeacherCourseIntroductionFragment
import com.sellelio.course.fragment.TeacherFeedbackFragment

class TeacherCourseDetailActivity : BaseLoadingActivity() {
    lateinit var view_pager : ViewPager
    lateinit  var tv_center : TextView
    lateinit var detailAdapter : CourseDetailAdapter
    lateinit var pager_tab : SlidingTabLayout
    private var fragments = mutableListOf<Fragment>()
    override  fun setTitleLayoutId() = R.layout.title_single_text

    override  fun setBodyLayoutId() = R.layout.activity_course_detail

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        pager_tab = findViewById(R.id.tab_layout)
        view_pager = findViewById(R.id.view_pager)
    }

    override fun initData() {
        // getStringExtra returns null when the extra is absent, which leaves the title blank.
        tv_center.text = intent.getStringExtra("TITLE_Center")

        detailAdapter = CourseDetailAdapter(supportFragmentManager,0)
        val courseFragment = CourseContentFragment()
        val bundle = Bundle()
        // Each id defaults to 0 when the intent lacks it; TeacherAllCourseActivity, for instance,
        // only sends COURSE_ID.
        val courseId= intent.getIntExtra("COURSE_ID",0)
        val curriculum= intent.getIntExtra("CURRICULUM",0)
        val classId = intent.getIntExtra("CLASS_ID",0)
        val gradeId = intent.getIntExtra("GRADE_ID",0)
        bundle.putInt("COURSE_ID",courseId)
        bundle.putInt("CURRICULUM",curriculum)
        bundle.putInt("CLASS_ID",classId)
        bundle.putInt("GRADE_ID",gradeId)
        // All four fragments receive this same Bundle instance rather than copies.
        courseFragment.arguments = bundle
        val courseIntroductionFragment = TeacherCourseIntroductionFragment()
        val mTeachDesignFragment = TeachDesignFragment()
        courseIntroductionFragment.arguments = bundle
        mTeachDesignFragment.arguments = bundle
        // List order sets tab order: introduction, content, teaching design, feedback.
        fragments.add(courseIntroductionFragment)
        fragments.add(courseFragment)
        fragments.add(mTeachDesignFragment)

        val feedbackFragment = TeacherFeedbackFragment()
        feedbackFragment.arguments = bundle
        fragments.add(feedbackFragment)

        detailAdapter.setData(fragments)
        view_pager.adapter = detailAdapter
        // With four pages, a limit of 4 keeps every page loaded while swiping between them.
        view_pager.offscreenPageLimit = 4
        pager_tab.setViewPager(view_pager)
        pager_tab.setIndicatorColor(resources.getColor(R.color.course_teacher_text));

    }

    override fun onErrorClick(v: View) {

    }

    override fun initListener() {

    }

    override fun onClick(v: Int) {

    }
}
