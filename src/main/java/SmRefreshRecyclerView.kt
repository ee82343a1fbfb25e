/*
 * Wraps a SmartRefreshLayout around a vertical RecyclerView and keeps its own copy of the rows
 * shown. initView runs from every constructor, so recyclerView exists as soon as the view does.
 * setRvAdapter must come before setData or setLoadMoreData, or those only update listData. Both
 * gestures go to the single callback set by setRefreshListener, and the caller then supplies rows
 * through setData for a refresh or setLoadMoreData to append.
 */
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ThreadUtils
import com.sellelio.common.R
import com.sellelio.common.adapter.BaseRvAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class SmRefreshRecyclerView<T> : FrameLayout, OnRefreshListener, OnLoadMoreListener {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    lateinit var recyclerView: RecyclerView
    private var smartRefresh: SmartRefreshLayout? = null
    private var adapter: BaseRvAdapter<T>? = null
    private var listData: MutableList<T> = mutableListOf()


    fun initView(context: Context) {
        // Passing this as root attaches the layout to this FrameLayout, so the returned view is
        // this container and the lookups below search its new children.
        val view = inflate(context, R.layout.item_sm_recycler_view_layout, this)
        smartRefresh = view.findViewById(R.id.smart_refresh)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        smartRefresh?.let {
            it.setOnRefreshListener(this)
            it.setOnLoadMoreListener(this)
        }
    }

    fun getRefreshLayout() = smartRefresh

    /**
     * Ends both indicators at once, without waiting for the 2000 ms delay that onRefresh and
     * onLoadMore schedule.
     */
    fun closeLoadOrRefresh() {
        smartRefresh?.let {
            it.finishLoadMore()
            it.finishRefresh()
        }

    }


    fun setRvAdapter(adapter: BaseRvAdapter<T>) {
        this.adapter = adapter
        recyclerView.adapter = adapter
    }


    /**
     * The work runs on the UI thread, so callers may pass in results from a background thread;
     * listData is replaced, not appended to.
     */
    fun setData(list: MutableList<T>) {
        ThreadUtils.runOnUiThread {
            this.listData.clear()
            this.listData.addAll(list)
            adapter?.let {
                it.setList(list)
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * An empty page changes nothing. Otherwise the old rows come first: 10 held rows plus a page
     * of 5 gives 15, in that order.
     */
    fun setLoadMoreData(list: MutableList<T>) {
        ThreadUtils.runOnUiThread {
            if (list.isNotEmpty()) {
                val ms: MutableList<T> = mutableListOf()
                ms.addAll(listData)
                ms.addAll(list)
                this.listData.clear()
                this.listData.addAll(ms)
                adapter?.let {
                    // The adapter receives the full accumulated list, the same rows that listData
                    // holds.
                    it.setList(ms)
                    it.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * onRefresh 刷新监听   onLoadMore 加载更多监听
     */
    private var call: ((isRefresh: Boolean, isLoadMore: Boolean) -> Unit)? = null
    /**
     * Sends (true, false) to the callback; if no callback is set, the header still closes after
     * 2000 ms.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        /** 下拉刷新 */
        call?.invoke(true, false)
        refreshLayout.finishRefresh(2000)
    }

    /**
     * Sends (false, true); the footer closes after 2000 ms unless closeLoadOrRefresh ends it
     * sooner.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        /** 上拉加载更多 */
        call?.invoke(false, true)
        refreshLayout.finishLoadMore(2000)
    }

    fun setRefreshListener(call: ((isRefresh: Boolean, isLoadMore: Boolean) -> Unit)) {
        this.call = call
    }
}
