/*
 * Shows a paged list of schools from CommonUserHttp, ten per page, and passes the one the user
 * picks to a caller's callback before closing. Callers go through startChoicesSchool, which stores
 * the callback in the companion and launches the screen, so the pick arrives through that callback
 * rather than an activity result. Refresh reloads page 1 and replaces the rows, and load-more
 * appends the next page. Replies switch to the UI thread before touching schoolList, which the
 * adapter displays.
 */
package com.sellelio.common.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.R
import com.sellelio.common.adapter.ChoicesSchoolNoAddressAdapter
import com.sellelio.common.bean.SchoolBean
import com.sellelio.common.network.CommonUserHttp
import com.sellelio.common.views.CommonToolbar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class ChoicesSchoolNoAddressActivity : WhiteBaseActivity(),OnRefreshListener,
    OnLoadMoreListener, OnItemClickListener,CommonToolbar.LeftCallback {
    lateinit var choicesSchoolNoAddressAdapter:ChoicesSchoolNoAddressAdapter
    /**
     * The same list object goes to the adapter in initView and to setList on every reply.
     */
    var schoolList:MutableList<SchoolBean> = mutableListOf()

    companion object {
        // Lives in the companion, so every instance shares it; each startChoicesSchool call
        // replaces it, and while it is null a pick is dropped.
        private var  choicesSchoolCallback:ChoicesSchoolCallback ?= null
        fun startChoicesSchool(choicesSchoolCallback: ChoicesSchoolCallback)  {
            this.choicesSchoolCallback = choicesSchoolCallback
            val intent = Intent(Utils.getApp(), ChoicesSchoolNoAddressActivity::class.java)
            // Started from the application context, so a new task is required
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            Utils.getApp().startActivity(intent)
        }
        interface ChoicesSchoolCallback {
            fun callback(schoolBean:SchoolBean)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choices_school_no_address)
        initView()
        initData()
    }
    /**
     * Last page requested; three load-more calls after a refresh leave it at 4.
     */
    private var page = 1
    private fun initData() {
        // Resetting to 1 lets a refresh restart paging after any number of load-more calls.
        page = 1
        CommonUserHttp.getSchoolList(page,10,object :CommonUserHttp.DataCallback<List<SchoolBean>>{
            override fun callback(t: List<SchoolBean>) {
                runOnUiThread {
                    // Clearing first makes this reply replace the rows rather than add to them.
                    schoolList.clear()
                    schoolList.addAll(t)
                    choicesSchoolNoAddressAdapter.setList(schoolList)
                    choicesSchoolNoAddressAdapter.notifyDataSetChanged()
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
                }
            }
        })
    }

    private fun initView() {
        choicesSchoolNoAddressAdapter = ChoicesSchoolNoAddressAdapter(R.layout.item_no_address_layout,schoolList)
        findViewById<RecyclerView>(R.id.rv_select_school).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_select_school).adapter = choicesSchoolNoAddressAdapter
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnLoadMoreListener(this)
        choicesSchoolNoAddressAdapter.setOnItemClickListener(this)
        val toolbar = findViewById<CommonToolbar>(R.id.toolbar)
        toolbar?.setLeftCallback(this)
    }

    private fun loadData() {
        // Raised before the request, so the reply is taken to be the next page.
        page += 1
        CommonUserHttp.getSchoolList(page,10,object :CommonUserHttp.DataCallback<List<SchoolBean>>{
            override fun callback(t: List<SchoolBean>) {
                runOnUiThread {
                    // Old rows and the new page are gathered in a copy and written back in order,
                    // so 10 rows plus a 10-item reply give 20.
                    val list = mutableListOf<SchoolBean>()
                    list.addAll(schoolList)
                    list.addAll(t)
                    schoolList.clear()
                    schoolList.addAll(list)
                    choicesSchoolNoAddressAdapter.setList(schoolList)
                    choicesSchoolNoAddressAdapter.notifyDataSetChanged()
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                }
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initData()
        // Also schedules the indicator to close after 3000 ms, so it closes even if no reply
        // comes.
        refreshLayout.finishRefresh(3000)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData()
        refreshLayout.finishLoadMore(3000)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Marks the tapped row first so getCheckItem returns that row's school.
        choicesSchoolNoAddressAdapter.setCurrentPosition(position)
        val schoolBean = choicesSchoolNoAddressAdapter.getCheckItem()
        choicesSchoolCallback?.callback(schoolBean)
        finish()
    }

    /**
     * Toolbar left-button handler: reports whatever school the adapter currently holds as checked,
     * then closes, like a row tap.
     */
    override fun callback() {
        val schoolBean = choicesSchoolNoAddressAdapter.getCheckItem()
        choicesSchoolCallback?.callback(schoolBean)
        finish()
    }
}
