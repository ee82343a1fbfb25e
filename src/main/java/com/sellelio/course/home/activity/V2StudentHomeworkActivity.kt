/*
 * Shows a student's homework list that can be filtered by activity type and status, with
 * pull-to-refresh and paged load-more. onCreate builds the list and the two filter popups, then
 * observes two view-model streams: one replaces the shared dataList with a first page, the other
 * appends a further page to it. Picking a filter or refreshing resets page to 1 and reloads, while
 * load-more moves page forward. The activity is also a no-argument function whose invoke reloads
 * all types, and it uses the lateinit view model, which initData sets.
 */
package com.sellelio.course.home.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.course.R
import com.sellelio.course.home.adapter.V2StudentHomeWork
import com.sellelio.course.home.adapter.V2StudentHomeWorkAdapter
import com.sellelio.course.home.model.V2StudentHomeworkViewModel
import kotlinx.android.synthetic.main.activity_v2_student_homwork.*
import org.jetbrains.anko.startActivity

/**
 *description：作业列表
 **/
class V2StudentHomeworkActivity : WhiteBaseActivity(), () -> Unit {

    lateinit var studentHomeworkViewModel: V2StudentHomeworkViewModel
    var adapter: V2StudentHomeWorkAdapter? = null
    /**
     * Backing list handed to the adapter; both observers rewrite it in place, so the adapter keeps
     * the same list instance.
     */
    val dataList: MutableList<V2StudentHomeWork> = mutableListOf()
    private var activityType = 0
    private var activityStatus = 0

    val typeList = mutableListOf("全部类型", "题库作业")
    /**
     * Maps popup labels to the numeric type code sent to the view model; it has more labels than
     * typeList, so the popup only ever yields codes 0 or 1.
     */
    val typeListMap = mutableMapOf("全部类型" to 0, "题库作业" to 1, "问卷调研" to 2,"普通作业" to 3,"分层教学" to 4,"学习打卡" to 5,"在线考试" to 6)

    val statusList = mutableListOf("全部状态", "未开始", "进行中", "已结束")
    /**
     * Example: choosing "进行中" sets activityStatus to 2 before the reload.
     */
    val statusListMap = mutableMapOf("全部状态" to 0, "未开始" to 1, "进行中" to 2, "已结束" to 3)

    private var page: Int = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_v2_student_homwork)
        initView()
        initData()
        initListener()
    }

    override fun invoke() {
        studentHomeworkViewModel.loadAllType()
    }


    private fun initListener() {
        smart_refresh?.setOnLoadMoreListener {
            loadMore()
            // The 2000 ms limit closes the indicator even when no result arrives; the observers
            // close it sooner when data comes back.
            it.finishLoadMore(2000)
        }
        smart_refresh?.setOnRefreshListener {
            loadData()
            it.finishRefresh(2000)
        }
    }

    private fun initView() {
        // Passing this gives the adapter the activity as its () -> Unit callback, which runs
        // invoke.
        adapter = V2StudentHomeWorkAdapter(R.layout.itrem_v2student_homwork_layout, dataList, this)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        adapter?.enableEmpty()
        tv_left?.setExpandTouchArea(15)
        tv_left?.setOnClickListener {
            XPopup.Builder(this@V2StudentHomeworkActivity)
                .hasShadowBg(false)
                .hasBlurBg(false)
                .atView(it)
                .isCenterHorizontal(true)
                .popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                .asAttachList(typeList.toTypedArray(), null) { position, text ->
                    activityType = typeListMap[text]!!
                    // The chosen label has just been mapped to activityType, so this reload asks
                    // for page 1 with the new type; the !! relies on every typeList label being a
                    // key in typeListMap.
                    loadData()
                    tv_left?.text = text
                }.show()
        }


        tvRight?.setExpandTouchArea(15)
        tvRight?.setOnClickListener {
            XPopup.Builder(this@V2StudentHomeworkActivity)
                .hasShadowBg(false)
                .hasBlurBg(false)
                .isCenterHorizontal(true)
                .atView(it)
                .popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                .asAttachList(statusList.toTypedArray(), null) { position, text ->
                    activityStatus = statusListMap[text]!!
                    // Same flow as the type popup, but the mapped value becomes activityStatus.
                    loadData()
                    tvRight?.text = text
                }.show()
        }

        adapter?.setOnItemClickListener { adapter, view, position ->
            var v2StudentHomework = dataList[position]

            // The tapped item goes to the next screen as an extra named "v2StudentHomeWork".
            startActivity<DoSubmitActivity>(
                "v2StudentHomeWork" to v2StudentHomework
            )

        }
    }

    private fun initData() {
        studentHomeworkViewModel = ViewModelProviders.of(this).get(V2StudentHomeworkViewModel::class.java)
        // This first call starts loading page 1 with both filters at 0. It also returns the
        // LiveData that the next observer watches.
        var loadData = studentHomeworkViewModel.loadData(page, activityType, activityStatus)
        loadData.observe(this, Observer {
            smart_refresh.finishLoadMore()
            smart_refresh.finishRefresh()
            // Clearing before adding makes a first page replace every page loaded so far.
            dataList.clear()
            dataList.addAll(it)
            adapter?.setList(dataList)
            adapter?.notifyDataSetChanged()
        })
        // Load-more results are appended. The current items are copied and a non-empty page is
        // added to them. A null or empty page leaves the list unchanged. Example: 10 items shown
        // and page 2 returns 10 gives 20.
        studentHomeworkViewModel.getLoadData().observe(this, Observer {
            smart_refresh.finishLoadMore()
            smart_refresh.finishRefresh()
            var v2StudentHomeWorkList  = mutableListOf<V2StudentHomeWork>()
            v2StudentHomeWorkList .addAll(this@V2StudentHomeworkActivity.dataList)
            if (!it.isNullOrEmpty()) {
                v2StudentHomeWorkList .addAll(it)
            }
            dataList.clear()
            dataList.addAll(v2StudentHomeWorkList )
            adapter?.setList(dataList)
            adapter?.notifyDataSetChanged()
        })
    }

    /**
     * Restarts paging at page 1 with the current activityType and activityStatus.
     */
    fun loadData() {
        page = 1
        studentHomeworkViewModel.loadData(page, activityType, activityStatus)
    }

    private fun loadMore() {
        // The pre-increment advances the page and passes it: after loadData sets page to 1, the
        // first load-more requests page 2.
        studentHomeworkViewModel.loadMore(++page, activityType, activityStatus)
    }
}
