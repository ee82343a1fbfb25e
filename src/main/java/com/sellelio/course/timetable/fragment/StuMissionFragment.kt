/*
 * Supplies the mission tab's layout and title to BaseFragment; every lifecycle and click hook is
 * left empty, so it loads no data and reacts to no input.
 */
package com.sellelio.course.timetable.fragment

import android.view.View
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.course.R

/**
 * 任务
 */
class StuMissionFragment : BaseFragment() {
    override fun getContentViewId(): Int {
        return R.layout.fragment_stu_mission
    }

    override fun getTitle(): String {
        return "任务";
    }

    override fun initView(view: View) {

    }

    override fun initListener() {

    }

    override fun initData() {


    }

    override fun onErrorClick(v: View) {

    }

    override fun onClick(id: Int) {

    }
}
