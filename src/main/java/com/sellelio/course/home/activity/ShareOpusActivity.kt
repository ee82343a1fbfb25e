/*
 * Shows a screen whose two title texts get fixed labels and makes the activity the click listener
 * of the second one. It loads nothing from the Intent or the network.
 */
package com.sellelio.course.home.activity

import android.view.View
import android.widget.TextView

import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R

class ShareOpusActivity : BaseLoadingActivity() {
    override fun setTitleLayoutId(): Int {
        return R.layout.title_two_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_share_opus
    }

    override fun onErrorClick(v: View) {

    }

    lateinit var tv_center: TextView
    lateinit var tv_admin_group: TextView
    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tv_admin_group = findViewById(R.id.tv_admin_group)
    }

    override fun initListener() {
        tv_admin_group.setOnClickListener(this)
    }

    /**
     * Both labels are set here rather than read from the Intent, so every launch shows the same
     * titles.
     */
    override fun initData() {
        tv_center.text = "共享教案"
        tv_admin_group.text = "我的教案"
    }

    override fun onClick(v: Int) {
        when (v) {
            R.id.tv_admin_group -> {

            }
        }
    }


}
