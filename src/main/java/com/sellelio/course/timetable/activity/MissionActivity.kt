/*
 * Shows the task detail screen. It reads the course, unit, class, grade and chapter ids from the
 * launching intent and packs them into a Bundle for a single MissionCommitFragment. That fragment
 * is hosted in a ViewPager whose tabs come from a SlidingTabLayout. Every view field is lateinit,
 * so initView must look the views up before initData touches them; otherwise the access throws.
 */
package com.sellelio.course.timetable.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.course.R
import com.sellelio.course.home.activity.ChooseClassActivity
import com.sellelio.course.timetable.fragment.MissionCommitFragment

class MissionActivity : BaseLoadingActivity(), TextWatcher  {
    lateinit var pager_tab: SlidingTabLayout
    lateinit var view_pager: ViewPager
    lateinit var tv_center: TextView
    lateinit var edt_search: EditText
    lateinit var ll_choose_class: LinearLayout
    /**
     * Holds the pages handed to the adapter. It is cleared at the start of initData, so a repeated
     * call rebuilds one page instead of adding a second.
     */
    var fragments: MutableList<BaseFragment> = ArrayList()
    lateinit var detailAdapter: CourseDetailAdapter
    override fun setTitleLayoutId(): Int = R.layout.title_single_text
    override fun setBodyLayoutId(): Int = R.layout.activity_mission_detail
    override fun initView() {
        pager_tab = findViewById(R.id.tab_layout)
        view_pager = findViewById(R.id.view_pager)
        tv_center = findViewById(R.id.tv_center)
        ll_choose_class = findViewById(R.id.ll_choose_class)
        edt_search = findViewById(R.id.edt_search)

    }

    override fun initListener() {
        ll_choose_class.setOnClickListener(this)
        edt_search.addTextChangedListener(this)
    }

    override fun initData() {

        // Each id defaults to 0 when its extra is missing, and that 0 is passed on to the fragment
        // unchanged.
        val courseId = intent.getIntExtra("COURSE_ID",0)

        val unitId = intent.getIntExtra("UNIT_ID",0)

        val classId = intent.getIntExtra("CLASS_ID",0)

        val gradeId = intent.getIntExtra("GRADE_ID",0)

        val chapterId = intent.getIntExtra("CHAPTER_ID", 0)

        fragments.clear()

        tv_center.text = "任务详情"
        view_pager.offscreenPageLimit = 2
        pager_tab.setIndicatorColor(resources.getColor(R.color.course_teacher_text))

        //viewpager加载adapter
        detailAdapter = CourseDetailAdapter(supportFragmentManager, 0)
        // The bundle reuses the intent's key names, so a COURSE_ID extra of 12 is stored here as
        // COURSE_ID 12.
        val bundle = Bundle()
        bundle.putInt("COURSE_ID", courseId)
        bundle.putInt("GRADE_ID", gradeId)
        bundle.putInt("CLASS_ID", classId)
        bundle.putInt("CHAPTER_ID", chapterId)
        bundle.putInt("UNIT_ID", unitId)
        val missionCommitFragment = MissionCommitFragment()
        missionCommitFragment.arguments = bundle
        fragments.add(missionCommitFragment)
        // The list is filled before setData, so the adapter receives exactly the one
        // MissionCommitFragment.
        detailAdapter.setData(fragments)
        view_pager.adapter = detailAdapter
        // The tabs are bound after the adapter is set, because the tab layout builds its tabs from
        // the pager's adapter.
        pager_tab.setViewPager(view_pager)

    }

    override fun onErrorClick(v: View) {
    }

    override fun onClick(i: Int) {
        when (i) {
            // Tapping the class chooser opens ChooseClassActivity with no extras and does not wait
            // for a result.
            R.id.ll_choose_class -> startActivity(Intent(this, ChooseClassActivity::class.java))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
