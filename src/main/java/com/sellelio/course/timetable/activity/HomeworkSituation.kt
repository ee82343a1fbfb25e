/*
 * Shows a two-tab analysis of one homework assignment, with an overall view and a per-topic view,
 * each in its own fragment inside a ViewPager. The homework, course, grade and class IDs from the
 * intent are copied into a single Bundle that both fragments receive as their arguments.
 */
package com.sellelio.course.timetable.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R
import com.sellelio.course.timetable.fragment.AllSituationFragment
import com.sellelio.course.timetable.fragment.TopicSituationFragment

// 作业情况
class HomeworkSituation : BaseLoadingActivity() {
    lateinit var tv_center: TextView
    lateinit var tab_layout: SlidingTabLayout
    lateinit var view_pager: ViewPager
    lateinit var detailAdapter: CourseDetailAdapter
    /**
     * Cleared before it is filled in initData, so a second call does not add duplicate tabs.
     */
    var fragments: MutableList<Fragment> = mutableListOf();

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_tab_viewpager
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tab_layout = findViewById(R.id.tab_layout)
        view_pager = findViewById(R.id.view_pager)
    }

    override fun initListener() {
    }

    override fun initData() {
        val homeWorkId = intent.getIntExtra("HOME_WORK_ID", 0)
        var courseId = intent.getIntExtra("COURSE_ID", 0)
        var classId = intent.getIntExtra("CLASS_ID", 0)
        var gradeId = intent.getIntExtra("GRADE_ID", 0)
        tv_center.text = "作业情况分析"
        detailAdapter = CourseDetailAdapter(supportFragmentManager, 0)
        fragments.clear()
        val allSituationFragment = AllSituationFragment();
        val topicSituationFragment = TopicSituationFragment();
        // Both fragments get this same Bundle object, so a change one fragment makes to its
        // arguments would also show up in the other.
        var bundle = Bundle()
        bundle.putInt("HOME_WORK_ID", homeWorkId)
        bundle.putInt("COURSE_ID", courseId)
        bundle.putInt("GRADE_ID", gradeId)
        bundle.putInt("CLASS_ID", classId)
        allSituationFragment.arguments = bundle
        topicSituationFragment.arguments = bundle
        fragments.add(
            allSituationFragment
        )
        fragments.add(
            topicSituationFragment
        )
        // The list order sets the tab order: the overall view first, then the per-topic view.
        detailAdapter.setData(fragments)
        view_pager.adapter = detailAdapter
        // SlidingTabLayout reads the pager's adapter when it is attached, so the adapter must be
        // assigned first.
        tab_layout.setViewPager(view_pager)
    }

    override fun onErrorClick(v: View) {
    }

    override fun onClick(viewId: Int) {
    }
}
