/*
 * Shows a course's details on the parent side as three swipeable pages (introduction, content and
 * a student-book page), with a sliding tab strip above them. initData relies on the views bound in
 * initView. It gives every page the same course id, passes the pages to CourseDetailAdapter and
 * then links the pager to the tabs. The listener and click hooks do nothing.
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
import com.sellelio.course.timetable.bean.CourseBean
import com.sellelio.course.timetable.fragment.CourseParentContentFragment
import com.sellelio.course.timetable.fragment.ParentCourseIntroductionFragment
import com.sellelio.course.timetable.fragment.StudentBookFragment

class CourseParentDetailActivity : BaseLoadingActivity() {

    var list: List<CourseBean> = ArrayList()

    lateinit var pager_tab : SlidingTabLayout
    lateinit var view_pager: ViewPager
    lateinit var tv_center : TextView

    /**
     * Pages in tab order: introduction, content, student book.
     */
    private val fragments: MutableList<Fragment> = ArrayList()

    lateinit var detailAdapter : CourseDetailAdapter

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_course_detail
    }

    override fun initView() {
        pager_tab = findViewById(R.id.tab_layout)
        view_pager = findViewById(R.id.view_pager)
        tv_center = findViewById(R.id.tv_center)
        pager_tab.setTextSelectColor(resources.getColor(R.color.skin_colorPrimary_student))
    }

    override fun initData() {
        // The header text comes from the "TITLE_Center" extra; if it is absent, getStringExtra
        // returns null and the text shows empty.
        tv_center.setText(intent.getStringExtra("TITLE_Center"))

        detailAdapter = CourseDetailAdapter(supportFragmentManager, 0)

        // All three fragments share this single Bundle; a missing COURSE_ID extra becomes 0.
        var bundle = Bundle()
        bundle.putInt("COURSE_ID", intent.getIntExtra("COURSE_ID", 0))

        val courseIntroductionFragment = ParentCourseIntroductionFragment()
        val courseContentFragment = CourseParentContentFragment()
        val academicManagerFragment = StudentBookFragment()

        courseIntroductionFragment.arguments = bundle
        courseContentFragment.arguments = bundle
        academicManagerFragment.arguments = bundle

        fragments.add(courseIntroductionFragment)
        fragments.add(courseContentFragment)
        fragments.add(academicManagerFragment)

        detailAdapter.setData(fragments)
        view_pager.setAdapter(detailAdapter)
        // The tabs are linked only after the adapter is set, so the pager already holds its three
        // pages.
        pager_tab.setViewPager(view_pager)
        pager_tab.setIndicatorColor(resources.getColor(R.color.skin_colorPrimary_student))
    }

    override fun initListener() {

    }

    override fun onClick(v: Int) {

    }

    override fun onErrorClick(v: View) {

    }
}
