package com.sellelio.live.ui.fragment

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sellelio.base.fragment.BaseLazyFragment
import com.sellelio.common.utils.extend.getEmptyView
import com.sellelio.live.R
import com.sellelio.live.adapter.MyLiveAdapter
import com.sellelio.live.bean.meeting.ScrollEvent
import com.sellelio.live.ui.common.LiveCenterActivity
import com.sellelio.live.viewmodel.LiveViewModel

/**
 * One list page of LiveFragment: the rooms LiveViewModel loads for [type]
 * (1 即将开始, 2 正在直播, 3 回看), shown with MyLiveAdapter. The first page loads when the page is
 * first shown; pulling down loads page 1 again, pulling up the next page. Scroll states are posted
 * as "ScrollEvent" so LiveFragment slides its create button aside while the list moves. A tapped
 * room opens its detail page, LiveCenterActivity, with the item as "liveItem".
 */
abstract class LiveListFragment(private val type: Int) : BaseLazyFragment() {

    private var mLiveViewModel: LiveViewModel? = null

    private var mAdapter: MyLiveAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_live_list

    override fun initView(view: View) {
        mLiveViewModel = ViewModelProviders.of(this).get(LiveViewModel::class.java)
        mAdapter = MyLiveAdapter(childFragmentManager, R.layout.item_my_live, mutableListOf())
        mAdapter?.setEmptyView(getEmptyView(requireContext()) { mLiveViewModel?.initData(type) })
        mAdapter?.setOnItemClickListener { _, _, position ->
            startActivity(Intent(requireContext(), LiveCenterActivity::class.java).putExtra("liveItem", mAdapter!!.data[position]))
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                LiveEventBus.get("ScrollEvent", ScrollEvent::class.java).post(ScrollEvent(newState))
            }
        })
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // The view model posts nothing for some answers (expired login, empty next page), so the
        // header and footer close after a second whatever comes back.
        refreshLayout.setOnRefreshListener {
            it.finishRefresh(1000)
            mLiveViewModel?.page = 1
            mLiveViewModel?.initData(type)
        }
        refreshLayout.setOnLoadMoreListener {
            it.finishLoadMore(1000)
            mLiveViewModel?.loadMore(type)
        }
    }

    override fun initData() {
        // A null value is an empty first page.
        mLiveViewModel?.data?.observe(viewLifecycleOwner, Observer { mAdapter?.setList(it?.list) })
    }

    override fun loadData() {
        mLiveViewModel?.initData(type)
    }
}
