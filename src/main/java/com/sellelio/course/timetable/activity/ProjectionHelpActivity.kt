/*
 * Shows the projection help layout under a single-text title bar and sets the title text; initView
 * must run before initData, because initData writes into the TextView looked up there, while the
 * listener, click and error hooks do nothing.
 */
package com.sellelio.course.timetable.activity

import android.view.View
import android.widget.TextView
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R

/**
 * <des>
 *     投屏帮助
 *
 */
class ProjectionHelpActivity : BaseLoadingActivity() {

    lateinit var tv_center : TextView

    override fun setTitleLayoutId() = R.layout.title_single_text

    override fun setBodyLayoutId() = R.layout.activity_help_projection


    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
    }

    override fun initListener() {

    }

    override fun initData() {
        tv_center.text = "投屏帮助"
    }

    override fun onClick(id: Int) {

    }

    override fun onErrorClick(v: View) {

    }


}
