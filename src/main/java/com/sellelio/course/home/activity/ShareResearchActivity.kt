/*
 * Shows a paged, searchable list of shared research items, filtered by one of four category tabs.
 * Search, tab changes and pull-to-refresh set page back to 1 and call refresh, which sends a page
 * request to the view model; load-more calls refresh without resetting the page. The callback
 * empties the list for a first page, appends the new rows, advances the page and turns load-more
 * on or off depending on whether the page came back full. Tapping a row opens
 * ResearchChapterActivity with that row's title and id.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.common.views.SubTabView
import com.sellelio.course.R
import com.sellelio.course.home.adapter.ShareResearchAdapter
import com.sellelio.course.home.model.ShareResearchModel
import com.sellelio.course.home.model.ShareResearchModel.ShareResearchListBean
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class ShareResearchActivity : BaseLoadingActivity(), TextWatcher, TextView.OnEditorActionListener, SubTabView.OnSubSelectedListener, OnRefreshListener, OnLoadMoreListener, OnItemClickListener {

    lateinit var rf_layout: SmartRefreshLayout

    lateinit var tv_center: TextView
    lateinit var tab_view: SubTabView

    lateinit var edt_search: EditText
    lateinit var recycler_view: RecyclerView
    lateinit var shareResearchModel: ShareResearchModel

    lateinit var adapter: ShareResearchAdapter

    /**
     * Number of the next page to request, starting at 1; it goes up only after a successful load,
     * so a failed load-more asks for the same page again.
     */
    var page = 1
    var pageSize = 20

    /**
     * Query saved from the last first-page request and reused unchanged for every load-more that
     * follows it.
     */
    var researchTitle = ""
    var researchType = ""

    /**
     * Makes only the very first request show the full-screen loading view; later refreshes rely on
     * the refresh layout's own indicators.
     */
    var isFirst = true

    /**
     * Backing rows for the list, passed to the adapter, so changes here show after
     * notifyDataSetChanged.
     */
    var dataList = mutableListOf<ShareResearchModel.ShareResearchBean>()

    override fun setTitleLayoutId() = R.layout.title_single_text
    override fun setBodyLayoutId() = R.layout.activity_share_research

    override fun initView() {

        rf_layout = findViewById(R.id.rf_layout)
        tv_center = findViewById(R.id.tv_center)
        tab_view = findViewById(R.id.tab_view)
        edt_search = findViewById(R.id.edt_search)
        recycler_view = findViewById(R.id.recycler_view)
    }

    override fun initListener() {
        edt_search.addTextChangedListener(this)
        edt_search.setOnEditorActionListener(this)
        tab_view.setOnTabSelectedListener(this)
        rf_layout.setOnRefreshListener(this)
        rf_layout.setOnLoadMoreListener(this)

    }

    override fun initData() {

        tv_center.text = "共享科研"
        tab_view.addTab("全部")
        tab_view.addTab("学前教育")
        tab_view.addTab("中小学教育")
        tab_view.addTab("特殊教育")
        // Position 0 is the all-categories tab, which refresh sends as an empty type.
        tab_view.currentPosition = 0
        shareResearchModel = ViewModelProviders.of(this).get(ShareResearchModel::class.java)


        adapter = ShareResearchAdapter(dataList, this)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, 1, 15))
        recycler_view.adapter = adapter

        refresh()
    }

    private fun refresh() {


        // Query text and type are read from the views only for a first page, so load-more pages
        // keep the query that the shown rows came from.
        if (page == 1) {
            researchTitle = edt_search.text.toString()
            researchType = tab_view.currentPosition.toString()
            // The first tab means "all" and is sent as an empty type
            if (researchType == "0") {
                researchType = ""
            }
        }

        if (isFirst) {
            showLoadingView()
        }
        // Cleared before the request, so even a failed first load stops later calls from showing
        // the loading view.
        isFirst = false
        shareResearchModel.allSharedResearch(page, pageSize, researchTitle, researchType, object : DataCallBack<AppResponseBody<ShareResearchListBean>, ShareResearchListBean>() {
            override fun onSuccessData(body: AppResponseBody<ShareResearchListBean>) {
                // Both finish calls run whichever gesture started the request, so neither
                // indicator is left spinning.
                rf_layout.finishRefresh()
                rf_layout.finishLoadMore()
                showNormalView()

                // A first page replaces the list, and later pages are appended to it.
                if (page == 1) {
                    dataList.clear()
                }
                dataList.addAll(body.data.content)

                adapter.notifyDataSetChanged()


                page++

                if (body.data.content.size < pageSize) {
                    rf_layout.setEnableLoadMore(false)
                } else {
                    rf_layout.setEnableLoadMore(true)
                }

            }

            override fun onError(response: Response<AppResponseBody<ShareResearchListBean>>?) {
                rf_layout.finishRefresh()
                rf_layout.finishLoadMore()
                super.onError(response)

                // A failure on a later page leaves the rows already shown in place, and only a
                // failed first page switches to the error view.
                if (page == 1) {
                    showErrorView()
                }
            }


        })
    }

    /**
     * The error view appears only when page is 1, so a retry reloads the first page with the
     * current search text and tab.
     */
    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Only the keyboard's search action starts a new query, so typing alone does not reload the
     * list.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            page = 1
            refresh()
            return true
        }
        return false
    }

    override fun onClick(i: Int) {

    }

    override fun onSubTabSelected(view: View?, position: Int) {
        page = 1
        refresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        refresh()
    }

    /**
     * Keeps the current page and the saved query, so the next page matches the rows already shown.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        refresh()
    }

    override fun onItemClick(view: View, position: Int) {

        // Passes the tapped row's title and id to the chapter screen.
        var intent = Intent(this, ResearchChapterActivity::class.java)
        intent.putExtra("TITLE_Center", adapter.dataList[position].researchTitle)
        intent.putExtra("CONTENT_ID", adapter.dataList[position].researchId)
        startActivity(intent)
    }

}
