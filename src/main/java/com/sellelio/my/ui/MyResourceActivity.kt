/*
 * Builds a "my resources" screen on BaseLoadingActivity: the base class takes the title and body
 * layouts from the two overrides, initView binds the title texts and list, and initData sets the
 * titles and a vertical list with a divider decoration; click, error and listener hooks do
 * nothing.
 */
package com.sellelio.my.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.my.R

class MyResourceActivity : BaseLoadingActivity() {
    lateinit var tv_center: TextView
    lateinit var tv_admin_group: TextView
    lateinit var recycler_view: RecyclerView

    override fun setTitleLayoutId(): Int {
        return R.layout.title_two_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_my_resource
    }

    /**
     * initData relies on these lateinit fields being assigned here first.
     */
    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tv_admin_group = findViewById(R.id.tv_admin_group)
        recycler_view = findViewById(R.id.recycler_view)
    }

    override fun initData() {
        tv_center.setText("我的资源")
        tv_admin_group.setText("上传指南")
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, 1, 15))
        recycler_view.adapter = null
    }

    override fun initListener() {}

    override fun onClick(i: Int) {}

    override fun onErrorClick(v: View) {}

    data class ResourceListBean(var total: Int)
}
