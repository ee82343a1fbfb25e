/*
 * Hosts a two-tab pager holding a StuHomeworkFragment and a StuMissionFragment, with a
 * SlidingTabLayout bound to it. initData builds the fragment list, hands it to a
 * CourseDetailAdapter and attaches the tabs. The title bar starts with the TITLE_Center extra and
 * is replaced by the selected fragment's getTitle() when a page is selected.
 */
package com.sellelio.course.timetable.activity

import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.course.R
import com.sellelio.course.timetable.fragment.StuHomeworkFragment
import com.sellelio.course.timetable.fragment.StuMissionFragment

class StuMissionActivity : BaseLoadingActivity(), ViewPager.OnPageChangeListener{
    lateinit var tab_layout: SlidingTabLayout
    lateinit var view_pager: ViewPager
    lateinit var tv_center: TextView
    lateinit var detailAdapter: CourseDetailAdapter
    /**
     * The order in this list is the tab order, with index 0 for homework and 1 for mission.
     * onPageSelected indexes it with the pager position, so it must match what setData received.
     */
    private val fragments: MutableList<BaseFragment> = ArrayList()

    override fun onClick(id: Int) {
    }

    override fun onErrorClick(v: View) {
    }

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_stu_mission
    }

    override fun initView() {
        tab_layout = findViewById(R.id.tab_layout)
        view_pager = findViewById(R.id.view_pager)
        tv_center = findViewById(R.id.tv_center)
    }

    override fun initListener() {
        view_pager.addOnPageChangeListener(this)
    }

    override fun initData() {

        tv_center.text = intent.getStringExtra("TITLE_Center")

        val homeworkFragment = StuHomeworkFragment()
        val missionFragment = StuMissionFragment()
        fragments.add(homeworkFragment)
        fragments.add(missionFragment)
        detailAdapter = CourseDetailAdapter(supportFragmentManager,0)
        detailAdapter.setData(fragments)
        view_pager.adapter = detailAdapter

        // This comes after view_pager.adapter is set, because the tab layout builds its tabs from
        // the pager's adapter.
        tab_layout.setViewPager(view_pager)
    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // The pager position maps straight into fragments, so the title always matches the
        // fragment placed at that index in initData.
        tv_center.text = fragments[position].getTitle()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
