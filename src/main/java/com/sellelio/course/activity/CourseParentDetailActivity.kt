/*
 * Shows a course detail screen as three swipeable tabs: an introduction, the course content and a
 * student book page. initData reads the title and course id from the intent and builds one Bundle
 * for all three fragments. It hands the fragments to a CourseDetailAdapter and then binds the tab
 * strip to the pager. initData uses the views that initView looks up, so initView must run first.
 * No click or error handling is done here.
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
import com.sellelio.course.bean.CourseBean
import com.sellelio.course.fragment.CourseParentContentFragment
import com.sellelio.course.fragment.ParentCourseIntroductionFragment
import com.sellelio.course.fragment.StudentBookFragment

import java.util.ArrayList

class CourseParentDetailActivity : BaseLoadingActivity() {
    /**
     * Filled once in initData and passed to the adapter, which copies the elements into its own
     * list.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    var list: MutableList<CourseBean?> = ArrayList()

    lateinit var tv_center:TextView
    lateinit var view_pager: ViewPager
    lateinit var pager_tab:SlidingTabLayout
    lateinit var detailAdapter: CourseDetailAdapter
    public override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    public override fun setBodyLayoutId(): Int {
        return R.layout.activity_course_detail
    }


    override fun initView() {
        pager_tab = findViewById(R.id.tab_layout)
        view_pager = findViewById(R.id.view_pager)
        tv_center = findViewById(R.id.tv_center)
        // The selected tab text uses the student skin primary color, the same color that initData
        // gives the indicator.
        pager_tab.setTextSelectColor(resources.getColor(R.color.skin_colorPrimary_student))

    }

    override fun initListener() {
    }

    override fun initData() {
        tv_center.text=intent.getStringExtra("TITLE_Center")
        // Behavior 0 is FragmentPagerAdapter's legacy mode, where pages learn whether they are
        // visible through setUserVisibleHint rather than through lifecycle states.
        detailAdapter=CourseDetailAdapter(supportFragmentManager,0)
        val bundle =Bundle()
        // One shared Bundle passes the course id to all three pages, and a missing extra becomes
        // 0.
        bundle.putInt("COURSE_ID",intent.getIntExtra("COURSE_ID",0))

        val courseIntroductionFragment = ParentCourseIntroductionFragment()
        val weekContentFragment = CourseParentContentFragment()
        val studentBookFragment = StudentBookFragment()
        courseIntroductionFragment.arguments=bundle
        weekContentFragment.arguments=bundle
        studentBookFragment.arguments=bundle

        fragments.add(courseIntroductionFragment)
        fragments.add(weekContentFragment)
        fragments.add(studentBookFragment)

        detailAdapter.setData(fragments)


        view_pager.adapter=detailAdapter
        // The tab strip is bound only after the pager has its adapter, so it is linked to the
        // filled pager.
        pager_tab.setViewPager(view_pager)
        pager_tab.setIndicatorColor(resources.getColor(R.color.skin_colorPrimary_student));

    }

    override fun onClick(id: Int) {

    }

    override fun onErrorClick(v: View) {
    }
}
