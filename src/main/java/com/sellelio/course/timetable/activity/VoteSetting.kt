/*
 * Declares a screen that shows activity_vote_setting under a single-text title bar. Its view,
 * listener, data, click and error-retry hooks are all empty, so it displays only the static
 * layout.
 */
package com.sellelio.course.timetable.activity

import android.view.View

import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R

class VoteSetting : BaseLoadingActivity() {
    override fun setBodyLayoutId(): Int {
        return R.layout.activity_vote_setting
    }

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun onClick(id: Int) {
    }

    override fun onErrorClick(v: View) {
    }
}
