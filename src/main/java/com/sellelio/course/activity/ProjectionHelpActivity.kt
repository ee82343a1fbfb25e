/*
 * Shows a static help screen. The base activity loads the title and body layouts, initView finds
 * the title view and initData sets its text. There are no listeners and no data requests.
 */
package com.sellelio.course.activity

import android.view.View
import android.widget.TextView

import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R

class ProjectionHelpActivity : BaseLoadingActivity() {
    lateinit var tv_center: TextView
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_help_projection
    }

    override fun initListener() {}
    override fun onClick(i: Int) {}
    override fun onErrorClick(v: View) {}
    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
    }

    override fun initData() {
        tv_center.text = "投屏帮助"
    }
}
