/*
 * Shows two evaluation fragments, one for students and one for teams, in a swipeable pager with a
 * sliding tab strip. initData uses the views bound in initView, so those lateinit fields must
 * already be set when it runs, or accessing them throws. The IDs passed in the intent are packed
 * into one Bundle that goes to both fragments. The fragment list is then handed to an adapter that
 * the pager and the tab strip share.
 */
package com.sellelio.course.timetable.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.course.R
import com.sellelio.course.timetable.fragment.EvaluateStudentFragment
import com.sellelio.course.timetable.fragment.EvaluateTeamFragment

class EvaluateActivity : BaseLoadingActivity() {
    lateinit var tv_center: TextView
    lateinit var pager_tab: SlidingTabLayout
    lateinit var view_pager: ViewPager
    /**
     * The order of this list is the tab order: index 0 is the student fragment and index 1 is the
     * team fragment.
     */
    var fragments: MutableList<BaseFragment> = ArrayList()
    lateinit var detailAdapter: CourseDetailAdapter
    /**
     * Each ID passes its current value as the default to getIntExtra, so a missing extra leaves it
     * at 0.
     */
    var classId: Int = 0
    var gradeId: Int = 0
    var courseId: Int = 0
    var chapterId: Int = 0
    var unitId: Int = 0
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_tab_viewpager
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        pager_tab = findViewById(R.id.tab_layout)
        view_pager = findViewById(R.id.view_pager)
    }

    override fun initData() {
        tv_center.text = "评价"
        classId = intent.getIntExtra("CLASS_ID", classId)
        gradeId = intent.getIntExtra("GRADE_ID", gradeId)
        courseId = intent.getIntExtra("COURSE_ID", courseId)
        chapterId = intent.getIntExtra("CHAPTER_ID", chapterId)
        unitId = intent.getIntExtra("UNIT_ID", unitId)
        // With only two pages, this limit keeps both fragments alive when switching tabs rather
        // than recreating them.
        view_pager.offscreenPageLimit = 2
        pager_tab.setIndicatorColor(resources.getColor(R.color.course_teacher_text))
        detailAdapter = CourseDetailAdapter(supportFragmentManager, 0)
        val evaluateStudentFragment = EvaluateStudentFragment()
        val evaluateTeamFragment = EvaluateTeamFragment()
        val bundle = Bundle()
        bundle.putInt("CLASS_ID", classId)
        bundle.putInt("GRADE_ID", gradeId)
        bundle.putInt("COURSE_ID", courseId)
        bundle.putInt("CHAPTER_ID", chapterId)
        bundle.putInt("UNIT_ID", unitId)
        // Both fragments receive the same Bundle instance as their arguments.
        evaluateStudentFragment.arguments = bundle
        evaluateTeamFragment.arguments = bundle
        fragments.add(evaluateStudentFragment)
        fragments.add(evaluateTeamFragment)
        detailAdapter.setData(fragments)
        view_pager.adapter = detailAdapter
        // The tab strip reads its tabs from the pager's adapter, so it is attached only after the
        // adapter is set.
        pager_tab.setViewPager(view_pager)
    }

    override fun initListener() {

    }

    override fun onClick(id: Int) {

    }

    override fun onErrorClick(v: View) {

    }

}
