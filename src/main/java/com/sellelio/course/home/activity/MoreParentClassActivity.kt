/*
 * Shows a scrollable list of parent-class entries loaded through HomeModel, with pull-to-refresh,
 * load-more and error retry all sending the same refresh() request. Each successful response is
 * added to dataList. The adapter holds that same list, so notifyDataSetChanged redraws from it. A
 * short response turns load-more off until the next pull-to-refresh turns it back on. Tapping an
 * entry opens a text or video screen depending on its classroomType, passing the entry itself as a
 * Serializable extra.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.home.adapter.ParentClassAdapter
import com.sellelio.course.home.model.HomeModel
import com.sellelio.course.timetable.activity.VideoPlayActivity
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.io.Serializable

class MoreParentClassActivity : BaseLoadingActivity(), OnLoadMoreListener, OnRefreshListener, OnItemClickListener {

    lateinit var rf_layout: SmartRefreshLayout
    lateinit var tv_center: TextView
    lateinit var recycler_view: RecyclerView

    lateinit var parentClassAdapter: ParentClassAdapter
    /**
     * parentClassAdapter is built from this same list, so it must be changed in place rather than
     * replaced with a new list.
     */
    var dataList: MutableList<HomeModel.ParentClassBean> = mutableListOf()
    lateinit var homeModel: HomeModel
    /**
     * refresh() checks page against 1 to decide whether a response replaces or extends dataList.
     * pageSize is the count below which a response is treated as the last page.
     */
    var page = 1
    var pageSize = 20

    override fun setTitleLayoutId() = R.layout.title_single_text

    override fun setBodyLayoutId() = R.layout.activity_more_parent_class

    override fun initView() {
        rf_layout = findViewById(R.id.rf_layout)
        tv_center = findViewById(R.id.tv_center)
        recycler_view = findViewById(R.id.recycler_view)
    }

    override fun initListener() {
        rf_layout.setOnLoadMoreListener(this)
        rf_layout.setOnRefreshListener(this)
    }

    override fun initData() {
        tv_center.text = "家长课堂"
        parentClassAdapter = ParentClassAdapter(dataList, this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, 1, 15))
        recycler_view.adapter = parentClassAdapter
        // homeModel must be assigned before refresh() runs, since refresh() calls through it.
        homeModel = ViewModelProviders.of(this).get(HomeModel::class.java)
        refresh()
    }

    private fun refresh() {
        // Both finish calls run on success and on error, so whichever spinner is active stops
        // whatever the outcome.
        homeModel.parentMoreClass(object : DataCallBack<AppResponseBody<HomeModel.ParentClass>, HomeModel.ParentClass>() {
            override fun onSuccessData(body: AppResponseBody<HomeModel.ParentClass>) {
                rf_layout.finishRefresh()
                rf_layout.finishLoadMore()
                // When page is 1 the old entries are dropped first, so a refresh does not
                // duplicate them.
                if (page == 1) dataList.clear()
                // With pageSize 20, a response of 12 items disables load-more, and 20 items leaves
                // it on.
                if (body.data.content.size < pageSize) {
                    rf_layout.setEnableLoadMore(false)
                }
                dataList.addAll(body.data.content)
                parentClassAdapter.notifyDataSetChanged()
            }

            override fun onError(response: Response<AppResponseBody<HomeModel.ParentClass>>?) {
                super.onError(response)
                rf_layout.finishRefresh()
                rf_layout.finishLoadMore()
                // Switches to the base class's error view; tapping it reaches onErrorClick, which
                // sends the request again.
                showErrorView()
            }
        })
    }

    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun onClick(i: Int) {
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
        // Re-enables load-more that a short response may have turned off. It runs right after the
        // request is sent, not after the response comes back.
        rf_layout.setEnableLoadMore(true)
    }

    override fun onItemClick(view: View, position: Int) {
        var bean = dataList.get(position)
        // classroomType values other than 1 and 2 open nothing.
        when (bean.classroomType) {
            1 -> {
                val intent = Intent(this, ParentTextBrowseActivity::class.java)
                intent.putExtra("TITLE_Center", bean.title)  //标题
                // The cast selects the Serializable overload of putExtra for the bean.
                intent.putExtra("PARENT_CLASS_BEAN", bean as Serializable)
                startActivity(intent)
            }
            2 -> {
                val intent = Intent(this, VideoPlayActivity::class.java)
                intent.putExtra("TITLE_Center", bean.title)  //标题
                intent.putExtra("PARENT_CLASS_BEAN", bean as Serializable)
                // The video screen also gets the full video path as its own extra, alongside the
                // bean.
                intent.putExtra("URLFULLPATH", bean.videoUrlFullPath)
                startActivity(intent)
            }
        }
    }
}
